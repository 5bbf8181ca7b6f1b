/* Stand-in for Minecraft 1.21.1 (not the real class): a named piece of render state; only textures matter here. */
package net.minecraft.client.renderer;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final Optional<ResourceLocation> texture;

        public TextureStateShard(ResourceLocation texture) {
            super("texture");
            this.texture = Optional.of(texture);
        }
    }
}
