/* Stand-in host hook (not a Minecraft class): the `frame` command, and the placeholder colour of an id. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource.Vertex;
import net.minecraft.world.entity.player.Player;

public final class StandInFrames {
    /** Full-bright packed light. */
    private static final int LIGHT = 15728880;

    /**
     * Renders every player in the level once with its feet at the origin and prints one line per item drawn:
     * player, layer, item, the middle of its vertices' box (blocks, world axes, from the feet), alpha, render type.
     */
    public static void frame(Minecraft mc, PrintStream out) {
        if (mc.level == null) return;
        List<Vertex> drawn = new ArrayList<>();
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource(drawn::addAll);
        for (Player player : mc.level.players()) {
            mc.getEntityRenderDispatcher().render(player, 0, 0, 0, player.getYRot(), 1f, new PoseStack(), buffers, LIGHT);
            buffers.endBatch();
            Map<Integer, List<Vertex>> items = new LinkedHashMap<>();
            for (Vertex vertex : drawn) {
                if (vertex.item != null) items.computeIfAbsent(vertex.draw, draw -> new ArrayList<>()).add(vertex);
            }
            for (List<Vertex> item : items.values()) {
                float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
                float[] hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                for (Vertex v : item) {
                    float[] at = {v.x, v.y, v.z};
                    for (int k = 0; k < 3; k++) {
                        lo[k] = Math.min(lo[k], at[k]);
                        hi[k] = Math.max(hi[k], at[k]);
                    }
                }
                Vertex first = item.get(0);
                out.printf(Locale.ROOT, "%s %s %s %.3f %.3f %.3f %.2f %s%n", player.getName().getString(), first.layer,
                        first.item, middle(lo, hi, 0), middle(lo, hi, 1), middle(lo, hi, 2),
                        (first.color >>> 24) / 255f, first.type);
            }
            drawn.clear();
        }
    }

    /** Rounded to the printed places here, so a tiny negative never prints as -0.000. */
    private static float middle(float[] lo, float[] hi, int axis) {
        return Math.round((lo[axis] + hi[axis]) * 500f) / 1000f;
    }

    /** Stand-in placeholder colour: opaque, from the id's hash, so two ids can be told apart. */
    public static int colour(Object id) {
        int hash = id.toString().hashCode() * 0x9E3779B1;
        return 0xFF000000 | (hash ^ hash >>> 15) & 0xFFFFFF;
    }

    private StandInFrames() {
    }
}
