/*
 * Decides whether an off-hand shield is drawn on the back instead of in the hand. The checks run
 * in order: a non-empty stack, the entity's config enabling shields on the back, a SHIELD
 * classification, a configured gear group, and the shield not being raised. After that, two-handed
 * compat forces the back, even over a group marked always-in-off-hand. Otherwise such a group
 * keeps the shield in hand. If neither applies, it goes to the back only when the main hand holds
 * no one-handed item.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import com.belderen.enhancedequipmentdisplay.client.HandItems;
import com.belderen.enhancedequipmentdisplay.client.RemoteVisualConfigs;
import com.belderen.enhancedequipmentdisplay.client.compat.TwoHandedCompat;
import com.belderen.enhancedequipmentdisplay.client.config.GearGroup;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.core.ItemCategory;
import com.belderen.enhancedequipmentdisplay.core.ItemClassifier;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class OffHandShield {
    public static boolean ridesOnBack(LivingEntity entity, ItemStack offhand) {
        if (entity == null || offhand == null || offhand.isEmpty()) {
            return false;
        }
        VisualConfig config = RemoteVisualConfigs.forEntity(entity);
        if (!config.enabled || !config.shieldOnBack) {
            return false;
        }
        if (ItemClassifier.classify(offhand) != ItemCategory.SHIELD) {
            return false;
        }
        GearGroup group = config.groupFor(offhand);
        if (group == null) {
            return false;
        }
        if (isRaised(entity)) {
            return false;
        }
        if (TwoHandedCompat.hidesOffHand(entity)) {
            return true;
        }
        if (group.alwaysInOffHand) {
            return false;
        }
        return !occupiesOneHand(HandItems.mainHand(entity));
    }

    /**
     * Raised means the entity is using the item in its off hand, as when blocking.
     */
    private static boolean isRaised(LivingEntity entity) {
        return entity.isUsingItem() && entity.getUsedItemHand() == InteractionHand.OFF_HAND;
    }

    /**
     * Empty hands, unclassified items and ranged items do not count as one-handed.
     */
    private static boolean occupiesOneHand(ItemStack mainHand) {
        if (mainHand.isEmpty()) {
            return false;
        }
        ItemCategory kind = ItemClassifier.classify(mainHand);
        return kind != ItemCategory.NONE && kind != ItemCategory.RANGED;
    }

    private OffHandShield() {
    }
}
