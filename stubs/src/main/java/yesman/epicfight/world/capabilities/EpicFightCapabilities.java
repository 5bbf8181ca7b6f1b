/* Stand-in for Epic Fight (not the real class): finds the patch of a player and the capability of an item. */
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;

/**
 * In this stub, patches are kept one per player in a weak map, and an item's category is chosen
 * only by its Java item class. Epic Fight itself reads both from Forge capabilities attached to
 * the entity and the item stack.
 */
public final class EpicFightCapabilities {
    private static final Map<Player, PlayerPatch<?>> PATCHES = new WeakHashMap<>();
    private static final Map<Class<? extends Item>, WeaponCategories> BY_CLASS = Map.of(SwordItem.class, WeaponCategories.SWORD,
            AxeItem.class, WeaponCategories.AXE, PickaxeItem.class, WeaponCategories.PICKAXE, ShovelItem.class, WeaponCategories.SHOVEL,
            HoeItem.class, WeaponCategories.HOE, TridentItem.class, WeaponCategories.TRIDENT, BowItem.class, WeaponCategories.BOW,
            CrossbowItem.class, WeaponCategories.CROSSBOW, ShieldItem.class, WeaponCategories.SHIELD);

    public static synchronized PlayerPatch<?> getPlayerPatch(Player player) {
        if (player == null) return null;
        return PATCHES.computeIfAbsent(player, p -> p instanceof AbstractClientPlayer client
                ? new AbstractClientPlayerPatch<>(client) : new PlayerPatch<>(p));
    }

    /** Every item has one; an item of no known kind is NOT_WEAPON. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        for (Map.Entry<Class<? extends Item>, WeaponCategories> kind : BY_CLASS.entrySet()) {
            if (kind.getKey().isInstance(stack.getItem())) return new CapabilityItem(kind.getValue());
        }
        return new CapabilityItem(WeaponCategories.NOT_WEAPON);
    }

    private EpicFightCapabilities() {
    }
}
