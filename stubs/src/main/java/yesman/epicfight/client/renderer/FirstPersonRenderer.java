/* Stand-in for Epic Fight (not the real class): the battle-mode first-person view: the patched hand layers only. */
package yesman.epicfight.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class FirstPersonRenderer extends PatchedLivingEntityRenderer {
    @Override
    protected List<PatchedLayer<?, ?, ?, ?>> layersAfter() {
        return List.of();
    }

    /** No body in first person. */
    @Override
    protected void drawModel(AbstractClientPlayer player, PlayerPatch<?> patch, LivingEntityRenderer<AbstractClientPlayer, ?> vanilla,
                             OpenMatrix4f[] poses, PoseStack poseStack, MultiBufferSource buffer, int light) {
    }
}
