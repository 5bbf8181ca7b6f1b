/* Stand-in for Epic Fight (not the real class): what Epic Fight knows of an item: its weapon category. */
package yesman.epicfight.world.capabilities.item;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public class CapabilityItem {
    private final WeaponCategories category;

    /** Stand-in constructor. */
    public CapabilityItem(WeaponCategories category) {
        this.category = category;
    }

    public WeaponCategory getWeaponCategory() { return category; }

    /** Stand-in: a weapon of this category takes both hands, so nothing is valid in the off hand. */
    public boolean standInTwoHanded() { return category.twoHanded; }

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON(false), SWORD(false), AXE(false), PICKAXE(false), SHOVEL(false), HOE(false), TRIDENT(true),
        BOW(true), CROSSBOW(true), SHIELD(false);

        private final boolean twoHanded;

        WeaponCategories(boolean twoHanded) { this.twoHanded = twoHanded; }

        @Override
        public Component getTranslatable() {
            return Component.translatable("epicfight.weapon_category." + name().toLowerCase(Locale.ROOT));
        }
    }
}
