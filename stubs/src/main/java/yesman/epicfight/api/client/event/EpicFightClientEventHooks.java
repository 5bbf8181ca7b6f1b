/* Stand-in for Epic Fight (not the real class): Epic Fight's own client event hooks. */
package yesman.epicfight.api.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;

public final class EpicFightClientEventHooks {
    public static final class Registry {
        /** Fired each time the patched renderers are built, so mods can change them. */
        public static final Hook<RegisterPatchedRenderersEvent.ModifyEntity> MODIFY_PATCHED_ENTITY = new Hook<>();

        private Registry() {
        }
    }

    /** One event: its listeners in registration order. */
    public static final class Hook<E> {
        private final List<Consumer<E>> listeners = new ArrayList<>();

        public void registerEvent(Consumer<E> listener) { listeners.add(listener); }

        /** Stand-in: runs every listener. */
        public E post(E event) {
            for (Consumer<E> listener : listeners) listener.accept(event);
            return event;
        }
    }

    private EpicFightClientEventHooks() {
    }
}
