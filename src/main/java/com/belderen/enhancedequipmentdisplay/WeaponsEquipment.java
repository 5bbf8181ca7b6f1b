package com.belderen.enhancedequipmentdisplay;

import com.belderen.enhancedequipmentdisplay.config.CommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Common entry point, constructed on both sides. The client entry point is
 * {@link com.belderen.enhancedequipmentdisplay.client.WeaponsEquipmentClient}.
 */
@Mod(WeaponsEquipment.MOD_ID)
public class WeaponsEquipment {
    public static final String MOD_ID = "enhancedequipmentdisplay";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public WeaponsEquipment(ModContainer container) {
        // The sync settings are read on the server, so they register on both sides.
        container.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
    }

    /** An id in the mod's namespace, e.g. id("sync_equipment") is enhancedequipmentdisplay:sync_equipment. */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
