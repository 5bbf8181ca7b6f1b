package com.belderen.enhancedequipmentdisplay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** Boots the mod through the stand-in's loader, as the starts do, and runs the starts' commands. */
public final class Host {
    public static MinecraftServer server(Path gameDir) {
        StandInLoader.load(Dist.DEDICATED_SERVER, gameDir, java.util.List.of());
        return new MinecraftServer();
    }

    /** Runs server commands, one a line, and gives back what they printed. */
    public static String run(MinecraftServer server, String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        for (String line : lines) {
            if (!Main.command(server, line.split(" "), out, server::tickServer)) throw new IllegalArgumentException(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Starts the client as its start does (mods loaded, integrated server up, Dev logged in). */
    public static Minecraft client(Path gameDir, String... mods) {
        return net.minecraft.client.main.Main.start(gameDir, mods);
    }

    /** Runs client commands, one a line, and gives back what they printed. */
    public static String run(Minecraft mc, String... lines) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        for (String line : lines) {
            if (!net.minecraft.client.main.Main.command(mc, line.split(" "), out)) throw new IllegalArgumentException(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private Host() {}
}
