/*
 * Wraps a booted client so tests can read and press widgets. screen runs the screen command, and
 * widgets parses its widget lines into W records. find picks the first exact label match, with an
 * optional filter, and click sends a click at that widget's centre. Every query reruns the screen
 * command, so each result reflects the screen at that moment.
 */
package com.belderen.enhancedequipmentdisplay.client.gui;

import com.belderen.enhancedequipmentdisplay.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

/** Drives an open screen through the start's commands: widgets are found by label in `screen` and clicked in their centre. */
final class Ui {
    /**
     * One parsed widget line: its bounds, label and active flag, plus value, which is null when
     * the line carries none.
     */
    record W(String type, int x, int y, int w, int h, String label, boolean active, String value) {
        /**
         * Integer halves: x 10 with width 21 gives a centre x of 20.
         */
        String centre() {
            return (x + w / 2) + " " + (y + h / 2);
        }
    }

    /**
     * The label is lazy and ends at the first quote followed by active or inactive; the value runs
     * greedily to the line's last quote; hidden and focused are accepted but not kept, and lines
     * that fail to match are skipped.
     */
    private static final Pattern WIDGET = Pattern.compile(
            "widget (\\S+) (-?\\d+) (-?\\d+) (\\d+) (\\d+) \"(.*?)\" (active|inactive)(?: hidden)?(?: focused)?(?: value=\"(.*)\")?");
    private static final Pattern ITEM = Pattern.compile("item (\\S+) (-?\\d+) (-?\\d+)");

    final Minecraft mc;

    Ui(Minecraft mc) {
        this.mc = mc;
    }

    String run(String... lines) {
        return Host.run(mc, lines);
    }

    String screen() {
        return run("screen");
    }

    List<W> widgets() {
        List<W> out = new ArrayList<>();
        for (String line : screen().split("\n")) {
            Matcher m = WIDGET.matcher(line);
            if (m.matches()) {
                out.add(new W(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6),
                        m.group(7).equals("active"), m.group(8)));
            }
        }
        return out;
    }

    W find(String label) {
        return find(label, w -> true);
    }

    /**
     * The first match in screen order wins; when nothing matches, the error includes the full
     * screen dump.
     */
    W find(String label, Predicate<W> where) {
        return widgets().stream().filter(w -> w.label().equals(label) && where.test(w)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget \"" + label + "\" in\n" + screen()));
    }

    boolean has(String label) {
        return widgets().stream().anyMatch(w -> w.label().equals(label));
    }

    String click(W w, int button) {
        return run("click " + w.centre() + " " + button);
    }

    String click(String label) {
        return click(find(label), 0);
    }

    /** Whether the screen draws the item inside the widget's box. */
    boolean itemIn(String id, W w) {
        for (String line : screen().split("\n")) {
            Matcher m = ITEM.matcher(line);
            if (m.matches() && m.group(1).equals(id)) {
                int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3));
                // The box is half-open, so an x equal to w.x() + w.w() counts as outside.
                if (x >= w.x() && y >= w.y() && x < w.x() + w.w() && y < w.y() + w.h()) return true;
            }
        }
        return false;
    }
}
