/* Stand-in host part: the client start. Loads the mod for the client, starts the integrated server, logs the local
   player Dev in, prints "ready" and reads one command a line (see the README). */
package net.minecraft.client.main;

import java.io.PrintStream;
import java.nio.file.Path;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.StandInScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.StandInFrames;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public final class Main {
    public static final String MOD_ID = "enhancedequipmentdisplay";

    public static void main(String[] args) throws Exception {
        // Unlike the game's own client entry point, no window or title screen appears: this starts
        // a session with Dev already logged in, then reads commands.
        Minecraft mc = start(net.minecraft.server.Main.gameDir(args), net.minecraft.server.Main.mods(args).toArray(String[]::new));
        net.minecraft.server.Main.readCommands((words, out) -> command(mc, words, out));
    }

    /** Loads the mods for the client, posts the client lifecycle, starts the integrated server and logs Dev in. */
    public static Minecraft start(Path gameDir, String... mods) {
        StandInLoader.load(Dist.CLIENT, gameDir, java.util.List.of(mods));
        Minecraft mc = new Minecraft(new MinecraftServer());
        StandInLoader.postToModBuses(new RegisterKeyMappingsEvent());
        StandInLoader.postToModBuses(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher().getSkinMap()));
        StandInLoader.postToModBuses(new FMLClientSetupEvent()).runWork();
        mc.login("Dev");
        return mc;
    }

    /** One client tick, with the integrated server's tick first. */
    public static void tick(Minecraft mc) {
        // Server and client tick in step on one thread, server first, whereas the game runs its
        // integrated server on a thread of its own.
        mc.getSingleplayerServer().tickServer();
        mc.tick();
    }

    /** Runs one command; false when the words are none. */
    public static boolean command(Minecraft mc, String[] w, PrintStream out) {
        Screen screen = mc.screen;
        int button = 0;
        switch (w[0]) {
            case "logout" -> mc.logout();
            case "login" -> mc.login("Dev");
            case "key" -> {
                int key = Integer.parseInt(w[1]);
                if (screen != null) screen.keyPressed(key, 0, 0);
                else KeyMapping.click(key);
            }
            case "type" -> {
                for (char c : String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)).toCharArray()) {
                    if (mc.screen != null) mc.screen.charTyped(c, 0);
                }
            }
            case "click", "release", "drag", "scroll" -> {
                if (screen == null) throw new IllegalStateException("no screen is open");
                double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
                Screen.standInMouseX = x;
                Screen.standInMouseY = y;
                if (w[0].equals("scroll")) {
                    screen.mouseScrolled(x, y, 0, Double.parseDouble(w[3]));
                } else if (w[0].equals("drag")) {
                    double dx = Double.parseDouble(w[3]), dy = Double.parseDouble(w[4]);
                    button = w.length > 5 ? Integer.parseInt(w[5]) : 0;
                    Screen.standInMouseX = x + dx;
                    Screen.standInMouseY = y + dy;
                    screen.mouseDragged(x + dx, y + dy, button, dx, dy);
                } else {
                    button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                    if (w[0].equals("click")) screen.mouseClicked(x, y, button);
                    else screen.mouseReleased(x, y, button);
                }
            }
            case "hold" -> {
                Screen.standInShift = w[1].equals("shift");
                Screen.standInControl = w[1].equals("ctrl");
            }
            case "screen" -> StandInScreens.describe(mc, out);
            case "shot" -> StandInScreens.shot(mc, Path.of(w[1]));
            case "frame" -> StandInFrames.frame(mc, out);
            case "camera" -> {
                mc.options.setCameraType(w[1].equals("first") ? CameraType.FIRST_PERSON : CameraType.THIRD_PERSON_BACK);
                if (w.length > 2) mc.options.cameraDistance = Double.parseDouble(w[2]);
            }
            case "modconfig" -> {
                ModContainer container = StandInLoader.container(MOD_ID);
                Screen modList = new ModListScreen();
                mc.setScreen(modList);
                container.getCustomExtension(IConfigScreenFactory.class)
                        .ifPresent(factory -> mc.setScreen(factory.createScreen(container, modList)));
            }
            default -> {
                boolean known = net.minecraft.server.Main.command(mc.getSingleplayerServer(), w, out, () -> tick(mc));
                mc.syncLevel();
                return known;
            }
        }
        return true;
    }

    private Main() {}
}
