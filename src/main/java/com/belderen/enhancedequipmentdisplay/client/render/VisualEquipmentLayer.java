/*
 * Draws a player's cached equipment placements as item models fixed to body parts. render first
 * filters on the wearer's config, the viewer's config, spectator and invisible state, camera and
 * fade. For each drawn placement it then resolves an ItemTransform and anchors to the chosen bone.
 * Next it applies offset, rotation, scale and centring, corrects the held pose, and renders in the
 * third-person right-hand context. Faded players draw through a FadingBufferSource.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import com.belderen.enhancedequipmentdisplay.client.ClientEquipmentCache;
import com.belderen.enhancedequipmentdisplay.client.RemoteVisualConfigs;
import com.belderen.enhancedequipmentdisplay.client.compat.EpicFightCompat;
import com.belderen.enhancedequipmentdisplay.client.compat.PlayerFadeCompat;
import com.belderen.enhancedequipmentdisplay.client.config.CustomKey;
import com.belderen.enhancedequipmentdisplay.client.config.ItemTransform;
import com.belderen.enhancedequipmentdisplay.client.config.RotationVector;
import com.belderen.enhancedequipmentdisplay.client.config.VisualConfig;
import com.belderen.enhancedequipmentdisplay.core.Alignment;
import com.belderen.enhancedequipmentdisplay.core.Placement;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class VisualEquipmentLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final float PIXEL = 1 / 16f;

    /**
     * Offsets are in quarter pixels: posX 4 gives 4 × 0.25 = 1 pixel, which is 1/16 block.
     */
    private static final float POSITION_UNIT = 0.25f;

    /**
     * Each priority step pushes the item 1/256 further along Z, so overlapping placements on one
     * bone sit at different depths.
     */
    private static final float DEPTH_SLIVER = 1 / 256f;

    /**
     * When true, the other-player, first-person and fade checks are all skipped, and alpha stays
     * 1.
     */
    public static boolean previewMode = false;

    /**
     * Unless set by drivenByEpicFight, the layer draws nothing while the player is in Epic Fight
     * battle mode.
     */
    private boolean forEpicFight;

    private Anchor anchor = VANILLA_ANCHOR;

    public void anchorTo(Anchor value) {
        // Null resets to the default anchor.
        this.anchor = value == null ? VANILLA_ANCHOR : value;
    }

    public VisualEquipmentLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    public VisualEquipmentLayer drivenByEpicFight() {
        this.forEpicFight = true;
        return this;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                       AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick,
                       float ageInTicks, float netHeadYaw, float headPitch) {

        if (!forEpicFight && EpicFightCompat.isBattleMode(player)) {
            return;
        }

        // worn is the rendered player's config and decides what they display. mine is the local
        // client's config and decides what this viewer draws.
        VisualConfig worn = RemoteVisualConfigs.forPlayer(player);
        VisualConfig mine = VisualConfig.get();
        if (!worn.enabled) {
            return;
        }
        if (player.isSpectator() || player.isInvisible()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        boolean self = minecraft.player == player;

        float alpha = 1f;
        if (!previewMode) {
            if (!self && !mine.renderOtherPlayers) {
                return;
            }
            if (self && !mine.renderSelfInFirstPerson
                    && minecraft.options.getCameraType().isFirstPerson()
                    && minecraft.getCameraEntity() == player) {
                return;
            }
            if (mine.fadeWithPlayer) {
                alpha = PlayerFadeCompat.alphaFor(player, mine.hideSelfWhenCameraCloserThan);
                // An alpha of 0.02 or less counts as hidden.
                if (alpha <= 0.02f) {
                    return;
                }
            }
        }

        MultiBufferSource target = alpha < 1f ? new FadingBufferSource(buffer, alpha) : buffer;

        List<Placement> placements = ClientEquipmentCache.placementsFor(player);
        if (placements.isEmpty()) {
            return;
        }

        PlayerModel<AbstractClientPlayer> playerModel = getParentModel();
        int seed = player.getId();

        for (Placement placement : placements) {
            ItemStack stack = placement.stack();
            if (stack.isEmpty() || !placement.drawn()) {
                continue;
            }

            ItemTransform transform = worn.resolve(placement.groupId(), placement.priority(),
                    CustomKey.of(stack));
            if (!transform.visible) {
                continue;
            }

            Alignment alignment = transform.resolvedAlignment();
            // Unknown bone names fall back to BODY. A hidden model part hides every item on it.
            ModelPart parent = BodyPart.byName(alignment.bone()).get(playerModel);
            if (!parent.visible) {
                continue;
            }

            poseStack.pushPose();
            // An anchor can refuse a bone. The pose is popped before skipping so the stack stays
            // balanced.
            if (!anchor.apply(poseStack, alignment.bone(), parent)) {
                poseStack.popPose();
                continue;
            }
            poseStack.mulPose(Axis.ZP.rotationDegrees(180f));

            // Example: originX 2 and posX 4 give (2 + 4 × 0.25) / 16 = 0.1875 on X. Priority 2
            // adds 2/256 on Z.
            poseStack.translate((alignment.originX() + transform.posX * POSITION_UNIT) * PIXEL,
                    (alignment.originY() + transform.posY * POSITION_UNIT) * PIXEL,
                    ((alignment.originZ() + transform.posZ * POSITION_UNIT) * PIXEL)
                            + placement.priority() * DEPTH_SLIVER);

            if (transform.rotX != 0f || transform.rotY != 0f || transform.rotZ != 0f) {
                poseStack.mulPose(RotationVector.quaternion(transform.rotX, transform.rotY, transform.rotZ));
            }

            BakedModel itemModel = minecraft.getItemRenderer().getModel(stack, player.level(), player, seed);
            // Scale and thickness are percentages floored at 1%. Scale 150 with thickness 50 gives
            // 1.5 on X and Y and 0.75 on Z.
            float scale = Math.max(0.01f, transform.scale / 100f);
            float thickness = Math.max(0.01f, transform.thickness / 100f);
            poseStack.scale(scale, scale, scale * thickness);

            ModelBounds.Bounds bounds = ModelBounds.of(itemModel, stack, player.level(), player, seed);
            // Shifts by the negated centre that ModelBounds reports, so the placement point lands
            // on that centre instead of the model origin.
            poseStack.translate(-bounds.centreX(), -bounds.centreY(), -bounds.centreZ());

            HeldPose.apply(poseStack, stack, itemModel);

            minecraft.getItemRenderer().renderStatic(
                    player,
                    stack,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false,
                    poseStack,
                    target,
                    player.level(),
                    packedLight,
                    OverlayTexture.NO_OVERLAY,
                    seed);
            poseStack.popPose();
        }
    }

    /**
     * Default anchor: enters the part's own translation and rotation and accepts every bone.
     */
    private static final Anchor VANILLA_ANCHOR = (poseStack, id, part) -> {
        part.translateAndRotate(poseStack);
        return true;
    };

    /**
     * Lets another renderer position the bone itself; returning false skips that placement.
     */
    public interface Anchor {
        boolean apply(PoseStack poseStack, String bone, ModelPart part);
    }
}
