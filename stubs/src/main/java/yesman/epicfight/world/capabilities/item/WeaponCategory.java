/* Stand-in for Epic Fight (not the real class): a weapon category; its string form is its key. */
package yesman.epicfight.world.capabilities.item;

import net.minecraft.network.chat.Component;

public interface WeaponCategory {
    Component getTranslatable();
}
