package com.belderen.enhancedequipmentdisplay.client.compat.epicfight;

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
import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.FirstPersonRenderer;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedItemInHandLayer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.model.armature.HumanoidArmature;

/**
 * Adds the gear layers to Epic Fight's patched player renderer, so gear and held items are
 * positioned through Epic Fight's animated skeleton in battle mode.
 */
public final class EpicFightHook
{
    /**
     * Registers the renderer hook with Epic Fight's event registry.
     */
    public static void install(IEventBus modBus)
    {
        // The handler is registered on Epic Fight's own event registry, not on the mod bus, and
        // receives its patched-renderer modify event.
        EpicFightClientEventHooks.Registry.MODIFY_PATCHED_ENTITY.registerEvent(EpicFightHook::onModifyRenderers);
    }

    private EpicFightHook() {}

    /** Adds our in-hand adapter and gear layer to Epic Fight's player renderer. */
    private static void onModifyRenderers(RegisterPatchedRenderersEvent.ModifyEntity event)
    {
        // The renderer comes back as an Object; only a PatchedLivingEntityRenderer accepts the
        // added layers.
        Object renderer = event.get(EntityType.PLAYER);

        if (renderer instanceof PatchedLivingEntityRenderer livingRenderer)
        {
            // Keyed by OffHandShieldLayer's class; this adapter draws both hands itself and skips
            // an off-hand item that rides on the back.
            livingRenderer.addPatchedLayerAlways(OffHandShieldLayer.class, new GearInHandLayer());
            livingRenderer.addCustomLayer(new GearLayer());

            // Both caches describe the previous renderer set. The wrapped layer points at the old
            // vanilla renderer, and REST is keyed by the old Joint identities, so both are rebuilt
            // from the current ones on the next draw.
            layer = null; // re-resolve the wrapped renderer on the next render pass
            REST.clear(); // recompute offsets on demand

            // Third-person layers are already in place here, so a missing first-person renderer
            // only costs the first-person item.
            registerFirstPerson();

            WeaponsEquipment.LOGGER.info("Gear layer and in-hand adapter added to Epic Fight's player renderer");
        }
        else
        {
            WeaponsEquipment.LOGGER.warn("Epic Fight's player renderer is not one that takes layers; "
                    + "gear will not be drawn in battle mode");
        }
    }

    /**
     * Registers Epic Fight's item-in-hand layer for the off-hand shield layer in Epic Fight's
     * first-person renderer. Does nothing but warn when that renderer does not exist yet.
     */
    private static void registerFirstPerson()
    {
        FirstPersonRenderer firstPersonRenderer = RenderEngine.getInstance().getFirstPersonRenderer();

        if (firstPersonRenderer == null)
        {
            WeaponsEquipment.LOGGER.warn("Epic Fight has no first-person renderer yet; the item in hand "
                    + "will not be drawn in first person");
            return;
        }

        // Uses the same OffHandShieldLayer key as third person, but with Epic Fight's stock
        // item-in-hand layer.
        firstPersonRenderer.addPatchedLayerAlways(OffHandShieldLayer.class, new PatchedItemInHandLayer());
    }

    /**
     * Draws the visual gear in Epic Fight's battle renderer, anchoring each bone to Epic Fight's
     * posed joints for the duration of the draw.
     */
    private static final class GearLayer extends
            PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>,
                    PlayerModel<AbstractClientPlayer>, RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>>
    {
        @Override
        protected void renderLayer(AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch,
                                   AbstractClientPlayer player,
                                   RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> vanillaLayer,
                                   PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   OpenMatrix4f[] poses, float bob,
                                   float netHeadYaw, float headPitch, float partialTicks)
        {
            // Null when the player's vanilla renderer is not a RenderLayerParent; nothing is drawn
            // then.
            VisualEquipmentLayer body = layerFor(player);
            if (body == null) return;
            // Joint mapping needs the named humanoid joints, so other armatures skip the layer
            // entirely.
            if (!(entitypatch.getArmature() instanceof HumanoidArmature armature)) return;

            // The anchor is set only for this draw. The finally block always clears it, so an
            // exception cannot leave the shared layer anchored to this frame's poses.
            body.anchorTo((stack, bone, part) -> anchor(stack, bone, armature, poses));
            try
            {
                // Limb swing, swing amount and age are passed as zero; the bones get their
                // movement from the joint poses applied in anchor.
                body.render(poseStack, buffer, packedLight, player, 0.0F, 0.0F, partialTicks, 0.0F,
                        netHeadYaw, headPitch);
            }
            finally
            {
                body.anchorTo(null);
            }
        }
    }

    /**
     * Draws the items held in the player's hands through Epic Fight's item renderers, posed by
     * the live joint poses. The main-hand item is drawn when Epic Fight considers it valid; the
     * off-hand item when it is valid and does not ride on the player's back.
     */
    private static final class GearInHandLayer extends
            PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>,
                    PlayerModel<AbstractClientPlayer>, RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>>
    {
        @Override
        protected void renderLayer(AbstractClientPlayerPatch<AbstractClientPlayer> entitypatch,
                                   AbstractClientPlayer player,
                                   RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> vanillaLayer,
                                   PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                                   OpenMatrix4f[] poses, float bob,
                                   float netHeadYaw, float headPitch, float partialTicks)
        {
            ItemStack mainStack = player.getMainHandItem();
            // The main-hand item is drawn only when it is non-empty and Epic Fight's validity
            // check passes.
            if (!mainStack.isEmpty() && entitypatch.isMainhandItemValid())
            {
                RenderEngine.getInstance().getItemRenderer(mainStack).renderItemInHand(mainStack, entitypatch,
                        InteractionHand.MAIN_HAND, poses, buffer, poseStack, packedLight, partialTicks);
            }

            ItemStack offStack = player.getOffhandItem();
            // An off-hand item that rides on the back is not drawn in the hand.
            if (!offStack.isEmpty() && entitypatch.isOffhandItemValid()
                    && !OffHandShield.ridesOnBack(player, offStack))
            {
                RenderEngine.getInstance().getItemRenderer(offStack).renderItemInHand(offStack, entitypatch,
                        InteractionHand.OFF_HAND, poses, buffer, poseStack, packedLight, partialTicks);
            }
        }
    }

    // ── Coordinate translation: vanilla-rest ─→ animated joint ────────────────

    /** Height of the vanilla model origin above the ground, in blocks. */
    private static final float MODEL_ORIGIN = 1.5f;

    /** Post-uprighting placement calibration: a rotation + a height offset (see {@link #restOf}). */
    private record Rest(OpenMatrix4f uprighting, float heightOffset) {}

    /** Per-{@link Joint} calibration cache (built lazily, cleared when the renderers are rebuilt). */
    private static final Map<Joint, Rest> REST =
            Collections.synchronizedMap(new IdentityHashMap<>());

    /** Vanilla model-part pivots (x, y, z) in pixels, keyed by bone name. */
    private static final Map<String, float[]> VANILLA_PIVOTS = Map.of(
            "HEAD", new float[]{ 0f, 0f, 0f },
            "BODY", new float[]{ 0f, 0f, 0f },
            "RIGHT_ARM", new float[]{ -5f, 2f, 0f },
            "LEFT_ARM", new float[]{ 5f, 2f, 0f },
            "RIGHT_LEG", new float[]{ -1.9f, 12f, 0f },
            "LEFT_LEG", new float[]{ 1.9f, 12f, 0f });

    /**
     * Computes and caches the uprighting rotation + height offset for this bone's joint. The
     * rotation is the inverse of the rotation/scale part of the joint's bind transform.
     *
     * <p>The height offset is the joint's bind height minus the vanilla pivot height above the
     * ground; bones without a vanilla pivot get no offset.</p>
     */
    private static Rest restOf(String boneName, Joint joint)
    {
        // Keyed by Joint identity, so computeIfAbsent on the synchronized map calibrates each
        // joint once. The first bone name seen for a joint fixes its offset; jointFor gives each
        // joint exactly one name.
        return REST.computeIfAbsent(joint, j ->
        {
            OpenMatrix4f bind = OpenMatrix4f.invert(j.getToOrigin(), null); // local upright bind, incl. scale
            OpenMatrix4f rotationScale = new OpenMatrix4f(bind);
            // Zeroing the translation (m30 to m32) leaves rotation and scale, so the inverse
            // undoes orientation without moving the origin.
            rotationScale.m30 = 0; rotationScale.m31 = 0; rotationScale.m32 = 0; // rotation + scale only
            float[] pivot = VANILLA_PIVOTS.get(boneName);
            if (pivot == null)
            {
                return new Rest(OpenMatrix4f.invert(rotationScale, null), 0f);
            }
            float jointY = bind.toTranslationVector().y;        // upright bind, NOT animated
            // Vanilla pivot y grows downward in pixels, hence the subtraction. For example,
            // RIGHT_LEG at 12 px gives 1.5 - 12/16 = 0.75 blocks, and HEAD at 0 px gives 1.5.
            float pivotY = MODEL_ORIGIN - pivot[1] / 16f;       // pivot height above the ground
            // The offset is how far the joint's bind sits above the vanilla pivot. For example, a
            // thigh bind at 0.85 gives 0.85 - 0.75 = 0.10.
            return new Rest(OpenMatrix4f.invert(rotationScale, null), jointY - pivotY);
        });
    }

    /** Maps a bone name to its Epic Fight humanoid joint, or {@code null} to use the raw matrix. */
    private static Joint jointFor(String boneName, HumanoidArmature armature)
    {
        // Names match the VANILLA_PIVOTS keys; BODY maps to the chest joint and the legs to the
        // thighs. An unlisted name falls back to the raw matrix.
        return switch (boneName)
        {
            case "HEAD" -> armature.head;
            case "BODY" -> armature.chest;
            case "RIGHT_ARM" -> armature.armR;
            case "LEFT_ARM" -> armature.armL;
            case "RIGHT_LEG" -> armature.thighR;
            case "LEFT_LEG" -> armature.thighL;
            default -> null;
        };
    }

    // ── Wrapped renderer (resolved lazily, cleared when the renderers are rebuilt) ────────

    private static VisualEquipmentLayer layer;

    /**
     * Returns false with poseStack untouched, so the caller keeps the raw vanilla matrix. Returns
     * true after pushing the joint pose, the uprighting and the height offset.
     */
    private static boolean anchor(PoseStack poseStack, String boneName, HumanoidArmature armature,
                                  OpenMatrix4f[] poses)
    {
        Joint joint = jointFor(boneName, armature);
        if (joint == null) return false; // no joint mapped — use the raw matrix

        int id = joint.getId();
        // Both checks run before anything is pushed, so a false return never leaves a partial
        // transform.
        if (id < 0 || id >= poses.length) return false; // bone not driven by this rig — use the raw matrix

        // Apply the joint pose flipped on X and Y (-1,-1,1), then this bone's bind uprighting
        // and its height offset.
        MathUtils.mulStack(poseStack, new OpenMatrix4f().scale(new Vec3f(-1.0f, -1.0f, 1.0f)).mulFront(poses[id]));
        // Order matters: the uprighting and the offset act in the frame the pose sets up, and
        // swapping them changes where the offset points.
        MathUtils.mulStack(poseStack, restOf(boneName, joint).uprighting());
        poseStack.translate(0.0f, restOf(boneName, joint).heightOffset(), 0.0f);
        return true;
    }

    /** The gear layer wrapping the player's vanilla renderer, created on first use. */
    private static VisualEquipmentLayer layerFor(AbstractClientPlayer player)
    {
        // The first resolved layer is reused for every player until onModifyRenderers clears it.
        if (layer != null) return layer;

        EntityRenderer<?> renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player);
        if (renderer instanceof RenderLayerParent<?, ?> parent)
        {
            // This cast is unchecked; the renderer was looked up for a player, so it is taken to
            // be a player renderer.
            layer = new VisualEquipmentLayer(
                    (RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>) parent)
                    .drivenByEpicFight();
            return layer;
        }
        // Not cached on failure, so the lookup is retried on the next draw.
        return null;
    }
}
