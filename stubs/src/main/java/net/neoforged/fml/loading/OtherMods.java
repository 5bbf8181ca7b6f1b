/* Stand-in host part (not a NeoForge class): sets up the stand-in of another mod named by --mods. */
package net.neoforged.fml.loading;

import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.item.GunItem;
import java.io.PrintStream;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import yesman.epicfight.client.events.engine.RenderEngine;

public final class OtherMods {
    public static void load(String modId, Dist dist) {
        Language.addNamespace(modId);
        switch (modId) {
            case "bettercombat", "shouldersurfing" -> { }
            case "epicfight" -> {
                if (dist.isClient()) RenderEngine.standInInstall(StandInLoader.container(modId).getEventBus());
            }
            case "tacz" -> GunItem.register();
            default -> throw new IllegalArgumentException("No stand-in for the mod " + modId);
        }
    }

    /** A command of another mod's stand-in (gun, battle); false when no stand-in knows it. */
    public static boolean command(MinecraftServer server, String[] words, PrintStream out) {
        if (words[0].equals("gun") && ModList.get().isLoaded("tacz")) {
            ItemStack gun = GunItemBuilder.create().setId(ResourceLocation.parse(words[3])).build(RegistryAccess.BUILT_IN);
            if (gun.isEmpty()) throw new IllegalArgumentException("no gun " + words[3]);
            net.minecraft.server.Main.player(server, words[1]).getInventory().setItem(Integer.parseInt(words[2]), gun);
            return true;
        }
        if (words[0].equals("battle") && ModList.get().isLoaded("epicfight") && StandInLoader.dist().isClient()) {
            RenderEngine.standInBattle(words[1], words[2].equals("on"));
            return true;
        }
        return false;
    }

    private OtherMods() {}
}
