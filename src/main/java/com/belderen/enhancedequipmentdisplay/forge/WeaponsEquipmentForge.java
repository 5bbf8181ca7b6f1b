package com.belderen.enhancedequipmentdisplay.forge;

import com.belderen.enhancedequipmentdisplay.forge.client.WeaponsEquipmentClient;
import com.belderen.enhancedequipmentdisplay.forge.config.CommonConfig;
import com.belderen.enhancedequipmentdisplay.forge.network.WENetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge entry point.
 *
 * <p>Client code is only touched behind the {@link Dist} check, so a dedicated server never loads it.
 */
@Mod("enhancedequipmentdisplay")
public class WeaponsEquipmentForge {

    public WeaponsEquipmentForge() {
        // The config and network channel are set up on both sides, before the client-only branch.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
        WENetwork.register();

        // The mod event bus reaches client setup only through this call.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            WeaponsEquipmentClient.init(FMLJavaModLoadingContext.get().getModEventBus());
        }
    }
}
