/* Stand-in for Epic Fight (not the real class): a layer drawn by a patched renderer with the joints' poses. */
package yesman.epicfight.client.renderer.patched.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class PatchedLayer<E extends Player, T extends PlayerPatch<E>, M extends EntityModel<E>, R extends RenderLayer<E, M>> {
    protected abstract void renderLayer(T entitypatch, E entity, R vanillaLayer, PoseStack poseStack, MultiBufferSource buffer,
                                        int packedLight, OpenMatrix4f[] poses, float bob, float netHeadYaw, float headPitch,
                                        float partialTicks);

    /** Stand-in: what the patched renderer calls; the vanilla layer is null when its renderer has none of that class. */
    @SuppressWarnings("unchecked")
    public void standInRender(PlayerPatch<?> entitypatch, RenderLayer<?, ?> vanillaLayer, PoseStack poseStack, MultiBufferSource buffer,
                              int packedLight, OpenMatrix4f[] poses, float netHeadYaw, float headPitch, float partialTicks) {
        renderLayer((T) entitypatch, (E) entitypatch.getOriginal(), (R) vanillaLayer, poseStack, buffer, packedLight, poses, 0f,
                netHeadYaw, headPitch, partialTicks);
    }
}
