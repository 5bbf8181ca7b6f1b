package com.belderen.enhancedequipmentdisplay.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public final class ModelBounds {
    /**
     * One result per baked model, with weak keys as in HeldPose, so models dropped on a resource
     * reload go with their entries.
     */
    private static final Map<BakedModel, Bounds> CACHE = new WeakHashMap<>();

    private static final Bounds NONE = new Bounds(0f, 0f, 0f);

    /**
     * Ints per vertex in a baked quad: position x, y, z as float bits come first, then colour,
     * texture, light and normal.
     */
    private static final int STRIDE = 8;

    /**
     * Every side, then the unculled quads under null, the order the item renderer asks in.
     */
    private static final Direction[] SIDES = Arrays.copyOf(Direction.values(), Direction.values().length + 1);

    /**
     * The level, entity and seed are the ones the model was looked up with. The model itself
     * already reflects them, so only the model and stack decide the result.
     */
    public static Bounds of(BakedModel model, ItemStack stack, Level level, LivingEntity entity, int seed) {
        if (model == null) {
            return NONE;
        }
        Bounds bounds = CACHE.get(model);
        if (bounds == null) {
            bounds = measure(model, stack);
            CACHE.put(model, bounds);
        }
        return bounds;
    }

    private static Bounds measure(BakedModel model, ItemStack stack) {
        // Replays what VisualEquipmentLayer pushes after its centring translate: the held-pose
        // correction, then what renderStatic does, the third-person display transform and the
        // -0.5 shift. The box is read from the model the transform hands back, which is the one
        // drawn.
        PoseStack scratch = new PoseStack();
        HeldPose.apply(scratch, stack, model);
        BakedModel drawn = model.applyTransform(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, scratch, false);
        scratch.translate(-0.5f, -0.5f, -0.5f);

        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        RandomSource random = RandomSource.create();
        for (Direction side : SIDES) {
            // Reseeded per side with the item renderer's fixed seed, so the same quads are read as
            // are drawn.
            random.setSeed(42L);
            for (BakedQuad quad : drawn.getQuads(null, side, random)) {
                int[] vertices = quad.getVertices();
                for (int i = 0; i + 2 < vertices.length; i += STRIDE) {
                    for (int axis = 0; axis < 3; axis++) {
                        float value = Float.intBitsToFloat(vertices[i + axis]);
                        min[axis] = Math.min(min[axis], value);
                        max[axis] = Math.max(max[axis], value);
                    }
                }
            }
        }
        // No quads at all, e.g. a custom-rendered model: nothing to centre, so no shift.
        if (min[0] > max[0]) {
            return NONE;
        }

        // The middle of the box in model space, carried into the frame where the layer's translate
        // acts. Translating by minus this puts the middle on the origin whatever the rotations.
        Vector3f centre = scratch.last().pose().transformPosition(
                (min[0] + max[0]) / 2f, (min[1] + max[1]) / 2f, (min[2] + max[2]) / 2f, new Vector3f());
        return new Bounds(centre.x, centre.y, centre.z);
    }

    /**
     * The middle of an item's drawn geometry, in blocks, in the frame just before the layer
     * centres the item.
     */
    public record Bounds(float centreX, float centreY, float centreZ) {
    }

    private ModelBounds() {
    }
}
