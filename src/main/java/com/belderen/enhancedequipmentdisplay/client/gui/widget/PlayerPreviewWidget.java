package com.belderen.enhancedequipmentdisplay.client.gui.widget;

import com.belderen.enhancedequipmentdisplay.client.render.VisualEquipmentLayer;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A live, manipulable render of the local player.
 *
 * <h3>Controls</h3>
 * <ul>
 *   <li>Left-drag: rotate around the vertical axis and tilt.</li>
 *   <li>Scroll wheel: zoom, keyed to wherever the cursor is.</li>
 *   <li>Right-drag: slide the figure inside the frame.</li>
 * </ul>
 *
 * <p>Zoom is measured in pixels per block, and panning is clamped so part of
 * the body always stays inside the frame.</p>
 */
public class PlayerPreviewWidget extends AbstractWidget {

    /** Zoom range and default, in pixels per block. */
    private static final float MIN_ZOOM = 45.0F;
    private static final float MAX_ZOOM = 220.0F;
    private static final float DEFAULT_ZOOM = 72.0F;

    /** Cap on the depth scale, so close zooms do not clip the model. */
    private static final float DEPTH_SCALE_LIMIT = 34.0F;

    /** Pixels of the figure that must stay inside the frame when panning. */
    private static final float KEEP_VISIBLE = 28.0F;

    /** Light directions used while drawing the preview. */
    private static final Vector3f FRONT_LIGHT_0 = new Vector3f(0.35f, -0.45f, 1.0f).normalize();
    private static final Vector3f FRONT_LIGHT_1 = new Vector3f(-0.55f, -0.15f, 0.75f).normalize();

    private float yaw;
    /** Camera tilt, in degrees. */
    private float pitch;
    private float zoom = DEFAULT_ZOOM;
    /** The figure's offset from the centre of the frame, in pixels. */
    private float panX;
    private float panY;

    public PlayerPreviewWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.translatable("enhancedequipmentdisplay.gui.preview"));
    }

    // =================== INTERACTION ===================

    /** Restores the default view. */
    public void resetView() {
        yaw = 0;
        pitch = 0;
        zoom = DEFAULT_ZOOM;
        panX = 0;
        panY = 0;
    }

    /** Right-drag slides, any other button rotates. */
    public void drag(int button, double dx, double dy) {
        if (button == 1) {
            panX = clampPanX(panX + (float) dx);
            panY = clampPanY(panY + (float) dy);
            return;
        }
        // 1.6 degrees of yaw and 0.6 degrees of tilt per dragged pixel. Yaw wraps to the range
        // -180 to 180.
        yaw = Mth.wrapDegrees(yaw - (float) dx * 1.6F);
        pitch = Mth.clamp(pitch - (float) dy * 0.6f, -30, 30);
    }

    /**
     * Zooms towards or away from the given point of the frame, so what is
     * under the cursor stays under the cursor. Each notch changes the zoom by
     * a fixed eight pixels per block.
     */
    public void zoomAt(double mouseX, double mouseY, float notches) {
        float from = zoom;
        // One notch from 72 gives 80.
        float to = Mth.clamp(zoom + notches * 8.0F, MIN_ZOOM, MAX_ZOOM);
        // At a zoom limit, returning early also leaves the pan untouched.
        if (to == from) return;

        // Scale the cursor's offset from the figure's centre by the zoom
        // ratio and move the figure by the difference
        float cx = getX() + width / 2.0F + panX;
        float cy = getY() + height / 2.0F + panY;
        float ratio = to / from;

        zoom = to;
        // The figure's centre moves by (centre - cursor) * (ratio - 1). A cursor 30 pixels right
        // of centre, zooming from 72 to 80, moves the pan by about -3.3 pixels. Near the pan
        // limits the clamp lets the point drift from the cursor.
        panX = clampPanX(panX + (cx - (float) mouseX) * (ratio - 1.0F));
        panY = clampPanY(panY + (cy - (float) mouseY) * (ratio - 1.0F));
    }

    /** How far off-centre the figure still reaches into view. */
    private float clampPanX(float value) {
        // 0.35 and 0.90 are half the figure's width and height in blocks, converted to pixels
        // through the zoom.
        return Mth.clamp(value, -panLimit(width, 0.35f), panLimit(width, 0.35f));
    }

    private float clampPanY(float value) {
        // The vertical limit uses 0.90 blocks, half the figure's height.
        return Mth.clamp(value, -panLimit(height, 0.90f), panLimit(height, 0.90f));
    }

    private float panLimit(int span, float halfBody) {
        // Keeps at least KEEP_VISIBLE pixels of the body inside the frame
        return Math.max(8.0F, span / 2.0F + zoom * halfBody - KEEP_VISIBLE);
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    /** Current zoom, in pixels per block. */
    public float zoom() {
        return zoom;
    }

    /** Current pan offset from the frame centre, in pixels. */
    public float panX() {
        return panX;
    }

    public float panY() {
        return panY;
    }

    /** Puts back a remembered view, clamped to what can still be reached. */
    public void restoreView(float yaw, float pitch, float zoom, float panX, float panY) {
        this.yaw = yaw;
        // Yaw and pitch are taken as given, without wrapping or clamping.
        this.pitch = pitch;
        // Zoom is clamped before the pans, because the pan limits depend on it.
        this.zoom = Mth.clamp(zoom, MIN_ZOOM, MAX_ZOOM);
        this.panX = clampPanX(panX);
        this.panY = clampPanY(panY);
    }

    // =================== RENDERING ===================

    /**
     * Draws the local player with the current view. Called separately from
     * {@link #renderWidget}, which draws nothing while a player exists.
     */
    public void renderDoll(GuiGraphics graphics) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        float scale = zoom;
        // Centre of the frame, shifted by the pan
        float pivotX = getX() + width / 2.0F + panX;
        float pivotY = getY() + height / 2.0F + panY;

        // Turns the model upright, since GUI y grows downwards.
        Quaternionf flip = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf look = new Quaternionf().rotateX(pitch * Mth.DEG_TO_RAD);
        flip.mul(look);

        // Body and head temporarily face along the preview yaw; restored
        // below
        float bodyYaw = player.yBodyRot;
        float ownYaw = player.getYRot();
        float ownPitch = player.getXRot();
        float ownHead = player.yHeadRot;
        float prevOwnHead = player.yHeadRotO;

        player.yBodyRot = yaw;
        player.setYRot(yaw);
        // The head is levelled so it faces the same way as the body.
        player.setXRot(0);
        player.yHeadRot = yaw;
        // The previous head yaw is set too, so interpolation between the old and new values does
        // not turn the head.
        player.yHeadRotO = yaw;

        // The figure is raised so its middle sits on the frame's
        float lift = player.getBbHeight() / 2.0F;
        // The scale is divided out below, so a scaled player still matches the chosen zoom.
        float figureScale = player.getScale();

        // Read by VisualEquipmentLayer; set only for the length of this draw.
        VisualEquipmentLayer.previewMode = true;
        try {
            renderEntity(graphics, pivotX, pivotY, scale / figureScale,
                    new Vector3f(0, lift, 0), flip, look, player);
        } finally {
            // Restored even if the renderer throws
            VisualEquipmentLayer.previewMode = false;
            player.yBodyRot = bodyYaw;
            player.setYRot(ownYaw);
            player.setXRot(ownPitch);
            player.yHeadRot = ownHead;
            player.yHeadRotO = prevOwnHead;
        }
    }

    /**
     * Draws an entity the way {@code renderEntityInInventoryFollowsMouse}
     * draws one, with the look taken from a quaternion rather than a mouse
     * position, and the depth scale capped.
     */
    private static void renderEntity(GuiGraphics graphics, float x, float y, float scale,
            Vector3f translate, Quaternionf pose, Quaternionf cameraOrientation,
            LivingEntity entity) {
        // Only depth is capped. At zoom 220 the depth scale is 34.
        float depth = Math.min(scale, DEPTH_SCALE_LIMIT);

        graphics.pose().pushPose();
        // z = 50 draws the figure in front of the background.
        graphics.pose().translate(x, y, 50.0F);
        // A negative z scale flips depth. The normal matrix is flipped the same way so lighting
        // keeps its direction.
        graphics.pose().last().pose().scale(scale, scale, -depth);
        graphics.pose().last().normal().scale(1.0f, 1.0f, -1.0f);
        graphics.pose().translate(translate.x, translate.y, translate.z);
        graphics.pose().mulPose(pose);

        RenderSystem.setShaderLights(FRONT_LIGHT_0, FRONT_LIGHT_1);
        EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        // A null orientation leaves the dispatcher's camera unchanged.
        if (cameraOrientation != null) {
            // Align the dispatcher's camera with the preview tilt
            dispatcher.overrideCameraOrientation(
                    cameraOrientation.conjugate(new Quaternionf()).rotateY((float) Math.PI));
        }
        // Shadows are off only for this draw and are switched back on after it.
        dispatcher.setRenderShadow(false);
        // 15728880: full-bright packed light
        // Draws under fancy graphics for this call only.
        RenderSystem.runAsFancy(() -> dispatcher.render(entity, 0.0, 0.0, 0.0, 0.0f, 1.0f,
                graphics.pose(), graphics.bufferSource(), 15728880));
        // Flushes now, while the preview lights and camera are still in effect.
        graphics.flush();
        dispatcher.setRenderShadow(true);
        graphics.pose().popPose();

        // Puts back the GUI item lighting replaced by setShaderLights.
        Lighting.setupFor3DItems();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The figure itself is drawn by renderDoll(); here only a message
        // when there is no player
        Minecraft mc = Minecraft.getInstance();
        // renderDoll draws nothing in this case either.
        if (mc.player == null) {
            graphics.drawCenteredString(mc.font,
                    Component.translatable("enhancedequipmentdisplay.gui.preview_unavailable"),
                    getX() + width / 2, getY() + height / 2 - 4, 0xFF8A8A96);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scroll outside the frame is left for other widgets.
        if (!isMouseOver(mouseX, mouseY)) return false;
        zoomAt(mouseX, mouseY, (float) scrollY);
        return true;
    }

    @Override
    protected boolean isValidClickButton(int button) {
        // Left rotates, right pans.
        return button == 0 || button == 1;
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // Silent: clicking and dragging the figure must not tick
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
