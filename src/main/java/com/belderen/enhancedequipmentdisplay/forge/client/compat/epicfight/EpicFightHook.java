package com.belderen.enhancedequipmentdisplay.forge.client.compat.epicfight;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.render.OffHandShield;
import com.belderen.enhancedequipmentdisplay.client.render.OffHandShieldLayer;
import com.belderen.enhancedequipmentdisplay.client.render.VisualEquipmentLayer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.FirstPersonRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Everything Forge-specific about drawing on an Epic Fight player.
 *
 * <p>Adds the gear layer and an in-hand item layer to Epic Fight's patched player renderer, and an
 * item-in-hand layer to its first-person renderer, so the gear follows Epic Fight's animated joints.
 */
public final class EpicFightHook {

    /**
     * The gear layer shared by every player Epic Fight draws; built lazily and dropped whenever
     * Epic Fight's renderers are modified again.
     */
    private static VisualEquipmentLayer layer;

    /** Listens for Epic Fight's renderer modification event on {@code modBus}. */
    public static void install(IEventBus modBus) {
        modBus.addListener(EpicFightHook::onModifyRenderers);
    }

    /**
     * This can run more than once. Each run adds layers to the renderers it is given and drops
     * everything cached against earlier ones.
     */
    private static void onModifyRenderers(PatchedRenderersEvent.Modify event) {
        // Another mod may have put its own renderer in this slot; the layers can only go into one
        // that takes them.
        Object renderer = event.get(EntityType.f_20532_);

        if (renderer instanceof PatchedLivingEntityRenderer patched) {
            // Epic Fight draws OffHandShieldLayer through the in-hand layer.
            patched.addPatchedLayerAlways(OffHandShieldLayer.class, new GearInHandLayer());
            patched.addCustomLayer(new GearLayer());
            // Cleared so the next draw rebuilds the layer against the current vanilla renderer.
            layer = null;
            // Cached rest transforms belong to the previous renderers' joints.
            REST.clear();
            // The first-person layer is registered after the third-person ones. Its absence only
            // logs a warning.
            registerFirstPerson();
            WeaponsEquipment.LOGGER.info("Gear layer and in-hand adapter added to Epic Fight's player renderer");
        } else {
            WeaponsEquipment.LOGGER.warn("Epic Fight's player renderer is not one that takes layers; gear will not be drawn in battle mode");
        }
    }

    private static void registerFirstPerson() {
        FirstPersonRenderer firstPersonRenderer = ClientEngine.getInstance().renderEngine.getFirstPersonRenderer();
        if (firstPersonRenderer == null) {
            WeaponsEquipment.LOGGER.warn("Epic Fight has no first-person renderer yet; the item in hand will not be drawn in first person");
            return;
        }
        // In first person, OffHandShieldLayer is drawn as Epic Fight's own item-in-hand layer.
        ((PatchedLivingEntityRenderer) (Object) firstPersonRenderer)
                .addPatchedLayerAlways(OffHandShieldLayer.class, new PatchedItemInHandLayer());
    }

    /**
     * Draws the held items in Epic Fight's animated hands, leaving out an off-hand shield that
     * rides on the back.
     */
    private static final class GearInHandLayer
            extends PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>,
            PlayerModel<AbstractClientPlayer>, RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> {

        @Override
        protected void renderLayer(AbstractClientPlayerPatch<AbstractClientPlayer> patch, AbstractClientPlayer entity,
                RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> vanillaLayer,
                PoseStack poseStack, MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses,
                float bob, float rotationYHead, float rotationXHead, float partialTicks) {
            // The main hand is drawn whenever it is not empty. The off hand is drawn only when the
            // patch allows it.
            RenderEngine engine = ClientEngine.getInstance().renderEngine;
            ItemStack mainhand = entity.m_21205_();

            if (!mainhand.m_41619_()) {
                engine.getItemRenderer(mainhand)
                        .renderItemInHand(mainhand, patch, InteractionHand.MAIN_HAND, poses, buffers, poseStack, packedLight, partialTicks);
            }

            ItemStack offhand = entity.m_21206_();
            // A shield that rides on the back is not drawn in hand as well.
            if (patch.isOffhandItemValid() && !OffHandShield.ridesOnBack(entity, offhand)) {
                engine.getItemRenderer(offhand)
                        .renderItemInHand(offhand, patch, InteractionHand.OFF_HAND, poses, buffers, poseStack, packedLight, partialTicks);
            }
        }
    }

    /**
     * The gear layer, with each bone's parts anchored to the matching joint of Epic Fight's
     * animated humanoid armature.
     */
    private static final class GearLayer
            extends PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>,
            PlayerModel<AbstractClientPlayer>, RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>> {

        @Override
        protected void renderLayer(AbstractClientPlayerPatch<AbstractClientPlayer> patch, AbstractClientPlayer entity,
                RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> vanillaLayer,
                PoseStack poseStack, MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses,
                float bob, float rotationYHead, float rotationXHead, float partialTicks) {
            // With no layer yet or a non-humanoid armature, nothing is drawn rather than drawing
            // unanchored.
            VisualEquipmentLayer gear = layerFor(entity);
            if (gear == null || !(patch.getArmature() instanceof HumanoidArmature humanoid)) {
                return;
            }

            // The anchor is set only for this call and cleared in finally. A throw while rendering
            // therefore never leaves the shared layer tied to this player's poses.
            gear.anchorTo((stack, bone, part) -> anchor(stack, bone, humanoid, poses));
            try {
                gear.m_6494_(poseStack, buffers, packedLight, entity,
                        0.0f, 0.0f, partialTicks, 0.0f, rotationYHead, rotationXHead);
            } finally {
                gear.anchorTo(null);
            }
        }
    }

    /**
     * Moves the pose stack onto the animated joint of {@code bone}.
     *
     * <p>Returns false when the bone has no joint or the joint's id has no pose.
     */
    private static boolean anchor(PoseStack poseStack, String bone, HumanoidArmature armature, OpenMatrix4f[] poses) {
        Joint joint = jointFor(bone, armature);
        if (joint == null) return false;

        int id = joint.getId();
        // An id outside the pose array skips the bone instead of throwing.
        if (id < 0 || id >= poses.length) return false;

        // The joint's animated pose, with X and Y mirrored.
        MathUtils.mulStack(poseStack, new OpenMatrix4f()
                .scale(new Vec3f(-1.0f, -1.0f, 1.0f))
                .mulFront(poses[id]));

        // Order matters: the animated pose first, then the inverse rest orientation, then the
        // height offset in the uprighted frame.
        Rest rest = restOf(bone, joint);
        MathUtils.mulStack(poseStack, rest.uprighting);
        // From the joint's height to the vanilla pivot of the bone.
        poseStack.m_252880_(0.0f, rest.heightOffset, 0.0f);
        return true;
    }

    /** A joint's inverse rest orientation, and how far its joint stands from the vanilla pivot. */
    private record Rest(OpenMatrix4f uprighting, float heightOffset) {}

    /**
     * Keyed by identity, so joints that compare equal still get separate entries. computeIfAbsent
     * on this wrapper holds its lock while computing.
     */
    private static final Map<Joint, Rest> REST = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Computes, once per joint, the inverse of its bind orientation and, for the known bones, the
     * difference between the joint's bind height and the vanilla pivot height.
     */
    private static Rest restOf(String bone, Joint joint) {
        // Only the joint is the key, so the first bone name seen for a joint fixes its height
        // offset.
        return REST.computeIfAbsent(joint, ignored -> {
            OpenMatrix4f bind = OpenMatrix4f.invert(joint.getToOrigin(), null);
            OpenMatrix4f orientation = new OpenMatrix4f(bind);
            // Zeroing the translation leaves only rotation. Inverting it undoes the bind
            // orientation without moving the joint.
            orientation.m30 = 0.0f;
            orientation.m31 = 0.0f;
            orientation.m32 = 0.0f;

            float[] pivot = VANILLA_PIVOTS.get(bone);
            if (pivot == null) {
                // A bone with no vanilla pivot gets the rotation only and no height offset.
                return new Rest(OpenMatrix4f.invert(orientation, null), 0.0f);
            }
            float jointHeight = bind.toTranslationVector().y;
            // Pivots are pixels measured downward from the model origin. A leg at 12 gives 1.5 -
            // 12 / 16 = 0.75 blocks, and an arm at 2 gives 1.375.
            float pivotHeight = MODEL_ORIGIN - pivot[1] / 16.0f;
            // Example: a joint at 0.9 with a leg pivot at 0.75 gives an offset of 0.15.
            return new Rest(OpenMatrix4f.invert(orientation, null), jointHeight - pivotHeight);
        });
    }

    /** Height of the vanilla model origin above the ground, in blocks. */
    private static final float MODEL_ORIGIN = 1.5f;

    /** Pivots of the vanilla player model parts, in pixels. */
    private static final Map<String, float[]> VANILLA_PIVOTS = Map.of(
            "HEAD", new float[] {0.0f, 0.0f, 0.0f},
            "BODY", new float[] {0.0f, 0.0f, 0.0f},
            "RIGHT_ARM", new float[] {-5.0f, 2.0f, 0.0f},
            "LEFT_ARM", new float[] {5.0f, 2.0f, 0.0f},
            "RIGHT_LEG", new float[] {-1.9f, 12.0f, 0.0f},
            "LEFT_LEG", new float[] {1.9f, 12.0f, 0.0f});

    /**
     * Bone names must match the VANILLA_PIVOTS keys. Any other name has no joint, and anchor
     * returns false.
     */
    private static Joint jointFor(String bone, HumanoidArmature armature) {
        return switch (bone) {
            case "HEAD" -> armature.head;
            case "BODY" -> armature.chest;
            case "RIGHT_ARM" -> armature.armR;
            case "LEFT_ARM" -> armature.armL;
            case "RIGHT_LEG" -> armature.thighR;
            case "LEFT_LEG" -> armature.thighL;
            default -> null;
        };
    }

    /** Builds the shared gear layer once, on the player's vanilla renderer. */
    private static VisualEquipmentLayer layerFor(AbstractClientPlayer entity) {
        // Built once and shared by every player. The vanilla renderer of the first player drawn
        // supplies its parent model.
        if (layer != null) {
            return layer;
        }

        EntityRenderer<?> renderer = Minecraft.m_91087_().m_91290_().m_114382_(entity);
        if (renderer instanceof RenderLayerParent<?, ?> parent) {
            layer = new VisualEquipmentLayer((RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) parent).drivenByEpicFight();
            return layer;
        }
        // Nothing is cached on failure, so the lookup is tried again on the next draw.
        return null;
    }

    private EpicFightHook() {
    }
}
