/*
 * Defines the single key mapping, bound to K, that opens the equipment config screen; ClientEvents
 * drains its queued presses each client tick.
 */
package com.belderen.enhancedequipmentdisplay.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Our keybindings.
 */
public final class KeyBinds {
    public static final String CATEGORY = "key.categories.enhancedequipmentdisplay";

    /**
     * IN_GAME context: only clashes with other in-game keys, not GUI ones.
     */
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.enhancedequipmentdisplay.open_config",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            CATEGORY);

    private KeyBinds() {}
}
