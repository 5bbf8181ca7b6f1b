/* Stand-in host part: the dedicated server start. Loads the mod for the server side and reads one command a line
   (tick, give, gun, select, join, leave, packets, upload, quit). */
package net.minecraft.server;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.OtherMods;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.StandInChannel;

public final class Main {
    /**
     * Minecraft's server start parses its options, reads the server settings and loads a world.
     * This start only loads the mods, builds a bare server and then runs text commands from
     * standard input.
     */
    public static void main(String[] args) throws Exception {
        StandInLoader.load(Dist.DEDICATED_SERVER, gameDir(args), mods(args));
        MinecraftServer server = new MinecraftServer();
        readCommands((words, out) -> command(server, words, out, server::tickServer));
    }

    /** Prints "ready", then runs one command a line from standard input until quit or its end. */
    public static void readCommands(java.util.function.BiPredicate<String[], PrintStream> command) throws java.io.IOException {
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) continue;
            if (words[0].equals("quit")) break;
            try {
                if (!command.test(words, System.out)) System.out.println("unknown command: " + words[0]);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    public static Path gameDir(String[] args) {
        return Path.of(option(args, "--gameDir", "run"));
    }

    public static List<String> mods(String[] args) {
        String mods = option(args, "--mods", "");
        return mods.isEmpty() ? List.of() : Arrays.asList(mods.split(","));
    }

    private static String option(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return fallback;
    }

    /** Runs one of the server's commands; false when the words are none of them. */
    public static boolean command(MinecraftServer server, String[] w, PrintStream out, Runnable tick) {
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick.run();
            }
            case "give" -> {
                ServerPlayer player = player(server, w[1]);
                ResourceLocation id = ResourceLocation.parse(w[3]);
                if (!id.getPath().equals("air") && !BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("no item " + id);
                int count = w.length > 4 ? Integer.parseInt(w[4]) : 1;
                player.getInventory().setItem(Integer.parseInt(w[2]), new ItemStack(BuiltInRegistries.ITEM.get(id), count));
            }
            case "select" -> player(server, w[1]).getInventory().selected = Integer.parseInt(w[2]);
            case "join" -> server.getPlayerList().join(w[1], false);
            case "leave" -> server.getPlayerList().leave(player(server, w[1]));
            case "packets" -> {
                ServerPlayer player = player(server, w[1]);
                for (CustomPacketPayload payload : player.received) out.println(describe(payload));
                out.println(player.received.size() + " packets");
                player.received.clear();
            }
            case "upload" -> upload(player(server, w[1]), Path.of(w[2]));
            default -> {
                return OtherMods.command(server, w, out);
            }
        }
        return true;
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    /**
     * The arrangement in the file, sent as the player's own client with the mod sends it at login: the JSON deflated
     * (zlib) in the upload payload's wire form, a length-prefixed byte array.
     */
    private static void upload(ServerPlayer player, Path file) {
        if (!Files.isRegularFile(file)) throw new IllegalArgumentException("no file " + file);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        try (DeflaterOutputStream zlib = new DeflaterOutputStream(blob)) {
            zlib.write(Files.readAllBytes(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteBuf wire = Unpooled.buffer();
        new FriendlyByteBuf(wire).writeVarInt(blob.size()).writeBytes(blob.toByteArray());
        StandInChannel.toServer(player, ResourceLocation.parse("enhancedequipmentdisplay:upload_visual_config"), ByteBufUtil.getBytes(wire));
    }

    /** A payload as its type and fields; byte arrays show their length. */
    public static String describe(CustomPacketPayload payload) {
        List<String> fields = new ArrayList<>();
        try {
            for (RecordComponent c : payload.getClass().getRecordComponents()) {
                Object value = c.getAccessor().invoke(payload);
                fields.add(c.getName() + "=" + (value instanceof byte[] bytes ? bytes.length + " bytes" : value));
            }
        } catch (ReflectiveOperationException e) {
            fields.add(payload.toString());
        }
        return payload.type().id() + " " + String.join(" ", fields);
    }

    private Main() {}
}
