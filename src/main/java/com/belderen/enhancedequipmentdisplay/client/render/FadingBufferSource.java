package com.belderen.enhancedequipmentdisplay.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Draws through the real buffers with every vertex's alpha scaled. Each render type is swapped
 * for its translucent form, so the lowered alpha is blended rather than cut out.
 */
public class FadingBufferSource implements MultiBufferSource {

    private final MultiBufferSource delegate;

    private final float alpha;

    public FadingBufferSource(MultiBufferSource delegate, float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return new Fading(delegate.getBuffer(TranslucentTypes.of(type)), alpha);
    }

    /**
     * Passes every call on. Colour is the only attribute changed: its alpha is multiplied, so
     * alpha 0.5 turns 255 into 128.
     */
    private record Fading(VertexConsumer target, float alpha) implements VertexConsumer {

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            target.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            target.setColor(red, green, blue, Math.round(alpha * this.alpha));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            target.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            target.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            target.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            target.setNormal(x, y, z);
            return this;
        }
    }
}
