/* Stand-in for Minecraft 1.21.1 (not the real class): entity render types, one per name and texture. */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    RenderType(String name) {
        super(name);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return create("entity_translucent", texture);
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return create("entity_cutout", texture);
    }

    /**
     * One cached type per name and texture; unlike vanilla, its state holds only the texture, with
     * no shader, transparency, lightmap or overlay.
     */
    private static RenderType create(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(name + "/" + texture,
                key -> new CompositeRenderType(name, new CompositeState(new TextureStateShard(texture))));
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, CompositeState state) {
            super(name);
            this.state = state;
        }
    }

    public static final class CompositeState {
        final RenderStateShard.TextureStateShard textureState;

        CompositeState(RenderStateShard.TextureStateShard textureState) {
            this.textureState = textureState;
        }
    }
}
