/* Stand-in for Minecraft 1.21.1 (not the real class): a player's skin texture and model (wide or slim arms). */
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public record PlayerSkin(ResourceLocation texture, Model model) {
    /** Stand-in: the default skin of a player id; the id's hash picks the model. */
    public static PlayerSkin byDefault(UUID id) {
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("skins/" + id),
                Math.floorMod(id.hashCode(), 2) == 0 ? Model.WIDE : Model.SLIM);
    }

    public enum Model {
        SLIM,
        WIDE
    }
}
