package com.belderen.enhancedequipmentdisplay.forge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * The keybinds this mod registers.
 */
public final class KeyBinds {

    /** The keybind category: everything of ours lands under one heading in the controls screen. */
    public static final String CATEGORY = "key.categories.enhancedequipmentdisplay";

    /**
     * IN_GAME limits conflict checks to other in-game bindings. 75 is the GLFW key code; players
     * can rebind it under CATEGORY.
     */
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.enhancedequipmentdisplay.open_config",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            // K
            75,
            CATEGORY);

    private KeyBinds() {
    }
}
