/* Stand-in only (no such class in Minecraft): the host's `screen` and `shot` commands. */
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public final class StandInScreens {
    /** Draws the open screen once at the pointer, tooltip included; null when no screen is open. */
    private static GuiGraphics draw(Minecraft mc) {
        Screen screen = mc.screen;
        if (screen == null) return null;
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.renderWithTooltip(graphics, (int) Screen.standInMouseX, (int) Screen.standInMouseY, 0f);
        graphics.flush();
        return graphics;
    }

    /** Prints the open screen: its widgets (type, x, y, w, h, label, state), then what was drawn. */
    public static void describe(Minecraft mc, PrintStream out) {
        GuiGraphics graphics = draw(mc);
        if (graphics == null) {
            out.println("screen none");
            return;
        }
        Screen screen = mc.screen;
        out.printf("screen %s \"%s\"%n", screen.getClass().getSimpleName(), screen.getTitle().getString());
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            Class<?> type = w.getClass().isAnonymousClass() ? w.getClass().getSuperclass() : w.getClass();
            out.printf("widget %s %d %d %d %d \"%s\" %s%s%s%s%n", type.getSimpleName(), w.getX(), w.getY(),
                    w.getWidth(), w.getHeight(), w.getMessage().getString(), w.active ? "active" : "inactive",
                    w.visible ? "" : " hidden", w.isFocused() ? " focused" : "",
                    w instanceof EditBox box ? " value=\"" + box.getValue() + "\"" : "");
        }
        graphics.log.forEach(out::println);
    }

    /** Saves the open screen (blank when none) as a PNG, 3 image pixels a GUI pixel. */
    public static void shot(Minecraft mc, Path png) {
        GuiGraphics graphics = draw(mc);
        try {
            if (png.toAbsolutePath().getParent() != null) Files.createDirectories(png.toAbsolutePath().getParent());
            ImageIO.write((graphics != null ? graphics : new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT)).image(), "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInScreens() {}
}
