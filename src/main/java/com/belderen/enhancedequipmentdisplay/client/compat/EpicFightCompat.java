/*
 * Detects Epic Fight battle mode for players through reflection. install() passes the mod bus to
 * EpicFightHook only when Epic Fight is loaded, and it contains any failure there. isBattleMode
 * and hidesOffHand lazily bind the PlayerPatch methods once, then read overrideRender and
 * isOffhandItemValid from the player's patch. A non-player, a missing patch or a reflection
 * failure reads as false.
 */
package com.belderen.enhancedequipmentdisplay.client.compat;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;
import com.belderen.enhancedequipmentdisplay.client.compat.epicfight.EpicFightHook;

import java.lang.reflect.Method;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;

public final class EpicFightCompat {

    private static final String MOD_ID = "epicfight";

    /**
     * Assigned together by bind() and read only after it returns true.
     */
    private static Method getPlayerPatch;
    private static Method overrideRender;
    private static Method isOffhandItemValid;

    private static boolean resolved;
    private static boolean available;

    public static boolean isLoaded() {
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    public static void install(IEventBus modBus) {
        if (!isLoaded()) return;
        try {
            // Catching Throwable also covers linkage errors such as NoClassDefFoundError, which
            // are not Exceptions and would otherwise escape mod construction.
            EpicFightHook.install(modBus);
        } catch (Throwable t) {
            // A failure here must not break the rest of the mod; only gear in battle mode is lost.
            WeaponsEquipment.LOGGER.warn("Epic Fight is installed but its renderer could not be extended; "
                    + "gear will not be drawn in battle mode", t);
        }
    }

    public static boolean isBattleMode(LivingEntity entity) {
        if (!(entity instanceof Player player) || !bind()) return false;
        try {
            Object patch = getPlayerPatch.invoke(null, player);
            // overrideRender's boolean is taken as the battle-mode flag; a null patch counts as
            // not in battle mode.
            return patch != null && (boolean) overrideRender.invoke(patch);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** True when the player is in battle mode and Epic Fight treats the off-hand item as invalid. */
    // Follows Epic Fight's own rule (PlayerPatch.isOffhandItemValid).
    public static boolean hidesOffHand(LivingEntity entity) {
        if (!(entity instanceof Player player) || !bind()) return false;
        try {
            Object patch = getPlayerPatch.invoke(null, player);
            // Outside battle mode the off-hand is never hidden, whatever Epic Fight says about its
            // validity.
            if (patch == null || !(boolean) overrideRender.invoke(patch)) return false;
            return !(boolean) isOffhandItemValid.invoke(patch);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    private static synchronized boolean bind() {
        // One-shot: a failed bind is logged once, and every later call returns false at once.
        if (resolved) return available;
        resolved = true;
        if (!isLoaded()) return false;
        try {
            Class<?> capabilities = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            Class<?> playerPatch = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
            getPlayerPatch = capabilities.getMethod("getPlayerPatch", Player.class);
            overrideRender = playerPatch.getMethod("overrideRender");
            isOffhandItemValid = playerPatch.getMethod("isOffhandItemValid");
            available = true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Battle mode then always reads as off.
            WeaponsEquipment.LOGGER.warn("Epic Fight is installed but its API is not where expected; "
                    + "battle mode cannot be detected", e);
        }
        return available;
    }

    private EpicFightCompat() {
    }
}
