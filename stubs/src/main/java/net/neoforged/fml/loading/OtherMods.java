/* Stand-in host part (not a NeoForge class): sets up the stand-in of another mod named by --mods. */
package net.neoforged.fml.loading;

import java.io.PrintStream;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;

public final class OtherMods {
    public static void load(String modId, Dist dist) {
        switch (modId) {
            default -> throw new IllegalArgumentException("No stand-in for the mod " + modId);
        }
    }

    /** A command of another mod's stand-in (such as gun); false when no stand-in knows it. */
    public static boolean command(MinecraftServer server, String[] words, PrintStream out) {
        return false;
    }

    private OtherMods() {}
}
