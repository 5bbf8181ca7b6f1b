/* Stand-in for Minecraft 1.21.1 (not the real class): four vertices of 8 ints (xyz, colour, uv, light, normal; uv, light and normal left 0). */
package net.minecraft.client.renderer.block.model;

import java.util.ArrayList;
import java.util.List;

public class BakedQuad {
    /** Stand-in constant: ints per vertex, as in the block vertex format. */
    public static final int STRIDE = 8;
    private final int[] vertices;

    public BakedQuad(int[] vertices) {
        this.vertices = vertices;
    }

    public int[] getVertices() {
        return vertices;
    }

    /** Stand-in helper: the six faces of a box in one ARGB colour. */
    public static List<BakedQuad> box(float[] lo, float[] hi, int argb) {
        List<BakedQuad> faces = new ArrayList<>();
        for (int side = 0; side < 6; side++) {
            int a = side / 2;
            int b = (a + 1) % 3;
            int c = (a + 2) % 3;
            float[][] corners = {{lo[b], lo[c]}, {hi[b], lo[c]}, {hi[b], hi[c]}, {lo[b], hi[c]}};
            float[] positions = new float[12];
            for (int v = 0; v < 4; v++) {
                positions[v * 3 + a] = side % 2 == 0 ? lo[a] : hi[a];
                positions[v * 3 + b] = corners[v][0];
                positions[v * 3 + c] = corners[v][1];
            }
            faces.add(quad(positions, argb));
        }
        return faces;
    }

    private static BakedQuad quad(float[] corners, int argb) {
        int[] data = new int[4 * STRIDE];
        for (int v = 0; v < 4; v++) {
            int at = v * STRIDE;
            for (int k = 0; k < 3; k++) data[at + k] = Float.floatToRawIntBits(corners[v * 3 + k]);
            data[at + 3] = argb;
        }
        return new BakedQuad(data);
    }
}
