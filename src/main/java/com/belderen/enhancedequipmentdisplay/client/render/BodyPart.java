/*
 * Maps six player model parts to their ModelPart on a PlayerModel, gives each a lowercase name and
 * a translatable label, and turns config strings back into a part, falling back to BODY.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import java.util.Locale;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;

public enum BodyPart {

    BODY,
    HEAD,
    RIGHT_ARM,
    LEFT_ARM,
    RIGHT_LEG,
    LEFT_LEG;

    public ModelPart get(PlayerModel<AbstractClientPlayer> model) {
        return switch (this) {
            case BODY -> model.body;
            case HEAD -> model.head;
            case RIGHT_ARM -> model.rightArm;
            case LEFT_ARM -> model.leftArm;
            case RIGHT_LEG -> model.rightLeg;
            case LEFT_LEG -> model.leftLeg;
        };
    }

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component getDisplayName() {
        return Component.translatable("enhancedequipmentdisplay.bone." + getSerializedName());
    }

    /**
     * Wraps past the last constant: LEFT_LEG has ordinal 5, and (5 + 1) % 6 is 0, so it returns
     * BODY.
     */
    public BodyPart next() {
        return values()[(ordinal() + 1) % values().length];
    }

    /**
     * Matching ignores case, so "right_arm" finds RIGHT_ARM; null or unknown names give BODY,
     * never null.
     */
    public static BodyPart byName(String name) {
        if (name != null) {
            for (BodyPart part : values()) {
                if (part.name().equalsIgnoreCase(name)) {
                    return part;
                }
            }
        }
        return BODY;
    }
}
