/*
 * Builds a rotation that turns an item from its third-person right-hand pose into a hanging-down
 * pose, and caches it per baked model. apply reads the cache, builds the correction on a miss and
 * multiplies it onto the pose stack. If the model's authored rotation can be read, it is undone
 * with its conjugate. Otherwise a fixed reference roll and yaw are undone instead.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

public final class HeldPose {
    /**
     * Weak keys mean a cached entry does not keep its baked model reachable.
     */
    private static final Map<BakedModel, Quaternionf> CORRECTIONS = new WeakHashMap<>();
    private static final float REFERENCE_YAW = -90f;

    private static final float REFERENCE_ROLL = 55f;

    private static final float HANG_DOWN = 180f;

    public static void apply(PoseStack poseStack, ItemStack stack, BakedModel model) {
        Quaternionf correction = CORRECTIONS.get(model);
        if (correction == null) {
            correction = correctionFor(stack, model);
            // A null model still gets a correction, but it is not cached, so it is rebuilt on
            // every call.
            if (model != null) {
                CORRECTIONS.put(model, correction);
            }
        }
        poseStack.mulPose(correction);
    }

    private static Quaternionf correctionFor(ItemStack stack, BakedModel model) {
        Quaternionf authored = authoredRotation(stack, model);
        Quaternionf correction = new Quaternionf().rotateZ((float) Math.toRadians(HANG_DOWN));

        if (authored == null) {
            return correction
                    .rotateZ((float) Math.toRadians(-REFERENCE_ROLL))
                    .rotateY((float) Math.toRadians(-REFERENCE_YAW));
        }

        // Gives a 180° Z turn times the inverse of the authored rotation. conjugate() inverts a
        // unit quaternion in place, and authored is a fresh quaternion built for this call.
        return correction.mul(authored.conjugate());
    }

    private static Quaternionf authoredRotation(ItemStack stack, BakedModel model) {
        if (model == null || !hasCanonicalFrame(stack, model)) {
            return null;
        }

        PoseStack scratch = new PoseStack();
        try {
            model.applyTransform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, scratch, false);
        } catch (RuntimeException e) {
            WeaponsEquipment.LOGGER.debug("Could not read the held pose of {}", stack, e);
            return null;
        }

        Matrix3f rotation = new Matrix3f();
        // normalize3x3 strips the scale so only rotation is left. A non-finite determinant below
        // means the normalisation failed, and the reference pose is used instead.
        scratch.last().pose().normalize3x3(rotation);

        if (!Float.isFinite(rotation.determinant())) {
            return null;
        }
        return rotation.getNormalizedRotation(new Quaternionf());
    }

    /**
     * Custom-renderer models, tridents and GUI-3D models count as having no usable authored frame.
     */
    private static boolean hasCanonicalFrame(ItemStack stack, BakedModel model) {
        if (model.isCustomRenderer()) {
            return false;
        }
        if (stack != null && stack.is(Items.TRIDENT)) {
            return false;
        }
        return !model.isGui3d();
    }

    private HeldPose() {
    }
}
