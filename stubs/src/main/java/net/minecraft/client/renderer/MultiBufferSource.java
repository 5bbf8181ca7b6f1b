/* Stand-in for Minecraft 1.21.1 (not the real class): buffers by render type; BufferSource records every vertex. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Keeps each vertex; endBatch hands the batch to the drawer given at construction and starts a new one. */
    class BufferSource implements MultiBufferSource {
        /** Stand-in labels the host's renderers set while drawing: the running layer and the item (null outside). */
        public static String layer;
        public static String item;
        /** Counts item draws, so each drawn item can be told apart. */
        public static int draw;
        private final Consumer<List<Vertex>> drawer;
        private final List<Vertex> vertices = new ArrayList<>();

        public BufferSource(Consumer<List<Vertex>> drawer) {
            this.drawer = drawer;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new Vertex(type, layer, item, draw, x, y, z));
                    return this;
                }
                @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    vertices.get(vertices.size() - 1).color = alpha << 24 | red << 16 | green << 8 | blue;
                    return this;
                }
                @Override public VertexConsumer setUv(float u, float v) { return this; }
                @Override public VertexConsumer setUv1(int u, int v) { return this; }
                @Override public VertexConsumer setUv2(int u, int v) { return this; }
                @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
            };
        }

        public void endBatch() {
            List<Vertex> batch = List.copyOf(vertices);
            vertices.clear();
            drawer.accept(batch);
        }

        /** One recorded vertex: position as drawn (after the pose), ARGB colour, and who drew it. */
        public static final class Vertex {
            public final RenderType type;
            public final String layer;
            public final String item;
            public final int draw;
            public final float x;
            public final float y;
            public final float z;
            public int color = -1;

            Vertex(RenderType type, String layer, String item, int draw, float x, float y, float z) {
                this.type = type;
                this.layer = layer;
                this.item = item;
                this.draw = draw;
                this.x = x;
                this.y = y;
                this.z = z;
            }
        }
    }
}
