package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.neoforged.fml.ModList;

/**
 * Stays out of the way of mods that dim the player model.
 *
 * <p>{@link #setExternalAlpha} can be called by any mod that can name the camera entity's opacity, which keeps us
 * independent of any particular mod's classes. Shoulder Surfing is detected and its API identified at runtime through
 * reflection, failing soft when the expected methods are not there.
 */
public final class PlayerFadeCompat {

    /**
     * Tried in order. The first class that loads and also yields both a renderer method and an
     * alpha method wins.
     */
    private static final String[] SHOULDER_SURFING_ENTRYPOINTS = {
            "com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing",
            "com.github.exopandora.shouldersurfing.api.client.ShoulderSurfing"
    };

    /** Opacity reported by another mod; may be written from a different thread than the one reading it. */
    private static volatile float externalAlpha = 1.0F;

    /**
     * Set once the lookup has run, whether or not it bound anything, so the reflective search
     * happens at most once.
     */
    private static boolean resolved;
    private static Method getShoulderSurfingInstance;
    private static Method getCameraEntityRenderer;
    private static Method getCameraEntityAlpha;

    private PlayerFadeCompat() {
    }

    /**
     * Reports the camera entity's current opacity, for any mod that renders the player translucent.
     *
     * <p>The value is clamped to {@code [0, 1]}.
     */
    public static void setExternalAlpha(float alpha) {
        externalAlpha = Math.max(0.0F, Math.min(1.0F, alpha));
    }

    public static boolean isShoulderSurfingLoaded() {
        return ModList.get() != null && ModList.get().isLoaded("shouldersurfing");
    }

    /**
     * Opacity of the given player's model as seen by the camera, and therefore of whatever is anchored to it.
     *
     * <p>An externally reported fade wins, then Shoulder Surfing's. Failing both, a detached camera closer to the
     * player's eye than {@code hideCloserThan} hides the gear entirely. Only the camera entity is ever faded.
     */
    public static float alphaFor(AbstractClientPlayer player, float hideCloserThan) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only the camera entity fades. Other players, and the local player while the camera
        // follows some other entity, always get full opacity.
        if (minecraft.getCameraEntity() != player) {
            return 1.0F;
        }
        // Any reported value below 1 takes precedence over everything else, including 0.
        if (externalAlpha < 1.0F) {
            return externalAlpha;
        }
        float reported = queryShoulderSurfing();
        if (reported < 1.0F) {
            return reported;
        }
        // A threshold of 0 or less turns this check off. Example: with a threshold of 0.8 and a
        // detached camera 0.5 blocks from the eye, the gear is hidden (0).
        if (hideCloserThan > 0.0F && minecraft.gameRenderer != null) {
            Camera camera = minecraft.gameRenderer.getMainCamera();
            if (camera.isDetached()) {
                double distance = camera.getPosition().distanceTo(player.getEyePosition(1.0F));
                if (distance < hideCloserThan) {
                    return 0.0F;
                }
            }
        }
        return 1.0F;
    }

    private static float queryShoulderSurfing() {
        if (!isShoulderSurfingLoaded()) {
            return 1.0F;
        }
        resolve();
        // Null when no binding was found, or after an earlier call failed. The search is never
        // retried, so the integration stays off from then on.
        if (getCameraEntityAlpha == null) {
            return 1.0F;
        }
        try {
            Object shoulderSurfing = getShoulderSurfingInstance.invoke(null);
            if (shoulderSurfing == null) {
                return 1.0F;
            }
            Object renderer = getCameraEntityRenderer.invoke(shoulderSurfing);
            if (renderer == null) {
                return 1.0F;
            }
            Object alpha = getCameraEntityAlpha.invoke(renderer);
            if (!(alpha instanceof Number number)) {
                return 1.0F;
            }
            // Clamped like setExternalAlpha. A double from the name-based fallback method is
            // narrowed here.
            return Math.max(0.0F, Math.min(1.0F, number.floatValue()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.warn("Shoulder Surfing alpha lookup failed; disabling the integration", e);
            // Clearing only this field is enough to switch the lookup off, since the check above
            // reads it before anything else.
            getCameraEntityAlpha = null;
            return 1.0F;
        }
    }

    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        // Marked before searching, so a failure partway through does not cause repeated attempts.
        resolved = true;

        for (String className : SHOULDER_SURFING_ENTRYPOINTS) {
            Class<?> entrypoint;
            try {
                // Passing false loads the class without running its static initialisers.
                entrypoint = Class.forName(className, false, PlayerFadeCompat.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // Try the next known location for this API.
                continue;
            }
            try {
                Method instanceMethod = entrypoint.getMethod("getInstance");
                // Later lookups use the return type of getInstance, not the entrypoint itself, so
                // either entrypoint can lead to the same API type.
                Class<?> apiType = instanceMethod.getReturnType();
                Method rendererMethod = findMethod(apiType, "getCameraEntityRenderer");
                if (rendererMethod == null) {
                    continue;
                }
                Method alphaMethod = findAlphaMethod(rendererMethod.getReturnType());
                if (alphaMethod == null) {
                    continue;
                }
                getShoulderSurfingInstance = instanceMethod;
                getCameraEntityRenderer = rendererMethod;
                getCameraEntityAlpha = alphaMethod;
                WeaponsEquipment.LOGGER.info("Shoulder Surfing integration active: {}#{}",
                        alphaMethod.getDeclaringClass().getName(), alphaMethod.getName());
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                WeaponsEquipment.LOGGER.debug("Could not bind Shoulder Surfing through {}", className, e);
            }
        }
        WeaponsEquipment.LOGGER.info("Shoulder Surfing is loaded but exposes no camera-entity alpha here. "
                + "Use the 'hideSelfWhenCameraCloserThan' client option if gear shows through the faded model.");
    }

    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() == 0 && method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    private static Method findAlphaMethod(Class<?> rendererType) {
        Method exact = findMethod(rendererType, "getCameraEntityAlpha");
        // An exact name match counts only with a float return. Otherwise the name-based search
        // below runs, which also accepts double and takes the first match that getMethods yields.
        if (exact != null && exact.getReturnType() == float.class) {
            return exact;
        }
        for (Method method : rendererType.getMethods()) {
            if (method.getParameterCount() != 0
                    || (method.getReturnType() != float.class && method.getReturnType() != double.class)) {
                continue;
            }
            String name = method.getName().toLowerCase(Locale.ROOT);
            // "transparen" covers both "transparent" and "transparency".
            if (name.contains("alpha") || name.contains("transparen") || name.contains("opacity")) {
                return method;
            }
        }
        return null;
    }
}
