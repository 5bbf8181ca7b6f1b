/* Stand-in for Epic Fight (not the real class): the patched-renderer events. */
package yesman.epicfight.api.client.event.types.registry;

import java.util.Map;
import net.minecraft.world.entity.EntityType;

public final class RegisterPatchedRenderersEvent {
    /** The patched renderers just built, by entity type, to be changed. */
    public static final class ModifyEntity {
        private final Map<EntityType<?>, Object> renderers;

        /** Stand-in constructor. */
        public ModifyEntity(Map<EntityType<?>, Object> renderers) {
            this.renderers = renderers;
        }

        public Object get(EntityType<?> type) { return renderers.get(type); }
    }

    private RegisterPatchedRenderersEvent() {
    }
}
