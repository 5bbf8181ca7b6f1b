/*
 * Maps a render type to a translucent entity render type with the same texture, so gear can be
 * drawn faded. The texture is read by reflection: bind resolves three private fields once, and
 * textureOf walks from state to textureState to texture. of caches each answer and returns the
 * input type unchanged when no texture was found.
 */
package com.belderen.enhancedequipmentdisplay.client.render;

import com.belderen.enhancedequipmentdisplay.WeaponsEquipment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class TranslucentTypes {
    /**
     * Empty Optionals record types with no readable texture. computeIfAbsent would not store a
     * null result, so those lookups would otherwise repeat.
     */
    private static final Map<RenderType, Optional<RenderType>> CACHE = new ConcurrentHashMap<>();

    /**
     * Set before the lookup starts, so a failed bind is never retried. A null stateField is the
     * only failure signal textureOf checks.
     */
    private static boolean resolved;
    private static Field stateField;
    private static Field textureStateField;
    private static Field textureField;

    public static RenderType of(RenderType type) {
        return CACHE.computeIfAbsent(type, TranslucentTypes::resolveFor).orElse(type);
    }

    private static Optional<RenderType> resolveFor(RenderType type) {
        ResourceLocation texture = textureOf(type);
        return texture == null ? Optional.empty() : Optional.of(RenderType.entityTranslucent(texture));
    }

    private static ResourceLocation textureOf(RenderType type) {
        bind();
        if (stateField == null) {
            return null;
        }
        try {
            Object state = stateField.get(type);
            if (state == null) {
                return null;
            }
            Object textureState = textureStateField.get(state);
            if (textureState == null) {
                return null;
            }
            Object texture = textureField.get(textureState);
            // The texture field holds an Optional. Anything other than an Optional holding a
            // ResourceLocation, including an empty one, yields null.
            if (!(texture instanceof Optional<?> optional) || !(optional.orElse(null) instanceof ResourceLocation id)) {
                return null;
            }
            return id;
        } catch (ReflectiveOperationException | RuntimeException e) {
            WeaponsEquipment.LOGGER.debug("Could not read the texture of {}; it will not fade", type, e);
            return null;
        }
    }

    private static synchronized void bind() {
        if (resolved) {
            return;
        }
        resolved = true;
        try {
            Class<?> composite = Class.forName("net.minecraft.client.renderer.RenderType$CompositeRenderType");
            stateField = composite.getDeclaredField("state");
            stateField.setAccessible(true);

            Class<?> compositeState = Class.forName("net.minecraft.client.renderer.RenderType$CompositeState");
            textureStateField = compositeState.getDeclaredField("textureState");
            textureStateField.setAccessible(true);

            Class<?> textureShard = Class.forName("net.minecraft.client.renderer.RenderStateShard$TextureStateShard");
            textureField = textureShard.getDeclaredField("texture");
            textureField.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            stateField = null;
            WeaponsEquipment.LOGGER.warn(
                    "Could not reach render type textures; gear will not fade with the player", e);
        }
    }

    private TranslucentTypes() {
    }
}
