/* Stand-in for Minecraft 1.21.1 (not the real class): head, body, arms and legs as plain boxes. */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart head = new ModelPart(0, 0, 0, -4, -8, -4, 8, 8, 8);
    public final ModelPart body = new ModelPart(0, 0, 0, -4, 0, -2, 8, 12, 4);
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg = new ModelPart(-1.9f, 12, 0, -2, 0, -2, 4, 12, 4);
    public final ModelPart leftLeg = new ModelPart(1.9f, 12, 0, -2, 0, -2, 4, 12, 4);

    /** Stand-in constructor: arm width in pixels and the arms' pivot height. */
    protected HumanoidModel(float armWidth, float armY) {
        rightArm = new ModelPart(-5, armY, 0, 1 - armWidth, -2, -2, armWidth, 12, 4);
        leftArm = new ModelPart(5, armY, 0, -1, -2, -2, armWidth, 12, 4);
    }

    /** Head follows the look; an arm holding something is raised a little, as vanilla's item pose does. */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        boolean rightMain = entity.getMainArm() == HumanoidArm.RIGHT;
        // limbSwing, limbSwingAmount and ageInTicks are ignored here, so arms and legs never swing
        // while walking, as they do in vanilla.
        rightArm.xRot = (rightMain ? entity.getMainHandItem() : entity.getOffhandItem()).isEmpty() ? 0f : (float) -Math.PI / 10f;
        leftArm.xRot = (rightMain ? entity.getOffhandItem() : entity.getMainHandItem()).isEmpty() ? 0f : (float) -Math.PI / 10f;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) {
            part.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
    }

    @Override
    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        (side == HumanoidArm.LEFT ? leftArm : rightArm).translateAndRotate(poseStack);
    }
}
