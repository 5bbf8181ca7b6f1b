/* Stand-in for Minecraft 1.21.1 (not the real class): one plain baked model per item, drawn as vanilla's pipeline does. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.StandInFrames;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaternionf;

public class ItemRenderer {
    private static final RenderType ITEMS = RenderType.entityCutout(ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png"));
    /** Every side, then none (the last slot stays null). */
    private static final Direction[] SIDES = Arrays.copyOf(Direction.values(), 7);
    private final Map<Item, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return models.computeIfAbsent(stack.getItem(), PlainModel::new);
    }

    /** Display transform, then -0.5 so the unit cube's middle is the origin, then the quads (sides, then none). */
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                             PoseStack poseStack, MultiBufferSource buffer, Level level, int packedLight,
                             int packedOverlay, int seed) {
        if (stack.isEmpty()) return;
        MultiBufferSource.BufferSource.item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        MultiBufferSource.BufferSource.draw++;
        poseStack.pushPose();
        BakedModel model = getModel(stack, level, entity, seed).applyTransform(context, poseStack, leftHand);
        poseStack.translate(-0.5f, -0.5f, -0.5f);
        VertexConsumer out = buffer.getBuffer(ITEMS);
        RandomSource random = RandomSource.create();
        for (Direction side : SIDES) {
            random.setSeed(42L);
            for (BakedQuad quad : model.getQuads(null, side, random)) {
                out.putBulkData(poseStack.last(), quad, 1f, 1f, 1f, 1f, packedLight, packedOverlay);
            }
        }
        poseStack.popPose();
        MultiBufferSource.BufferSource.item = null;
    }

    /**
     * A flat item, one pixel thick over the unit square, in a colour from its id. Tools and weapons are
     * held like vanilla's handheld models, the rest like generated ones (third-person transforms; the left
     * hand's mirrored data comes out the same, as both have no sideways shift).
     */
    private static final class PlainModel implements BakedModel {
        private final List<BakedQuad> quads;
        /** Rotation in degrees (x, y, z), translation in pixels (x, y, z), scale. */
        private final float[] thirdPerson;

        PlainModel(Item item) {
            quads = BakedQuad.box(new float[] {0f, 0f, 7.5f / 16f}, new float[] {1f, 1f, 8.5f / 16f},
                    StandInFrames.colour(BuiltInRegistries.ITEM.getKey(item)));
            boolean handheld = item instanceof SwordItem || item instanceof DiggerItem || item instanceof MaceItem
                    || item instanceof TridentItem || item instanceof FishingRodItem || item == Items.STICK;
            thirdPerson = handheld ? new float[] {0, -90, 55, 0, 4, 0.5f, 0.85f} : new float[] {0, 0, 0, 0, 3, 1, 0.55f};
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
            return side == null ? quads : List.of();
        }

        @Override public boolean isGui3d() { return false; }
        @Override public boolean isCustomRenderer() { return false; }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
            float[] t = thirdPerson;
            poseStack.translate(t[3] / 16f, t[4] / 16f, t[5] / 16f);
            poseStack.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(t[0]), (float) Math.toRadians(t[1]),
                    (float) Math.toRadians(t[2])));
            poseStack.scale(t[6], t[6], t[6]);
            return this;
        }
    }
}
