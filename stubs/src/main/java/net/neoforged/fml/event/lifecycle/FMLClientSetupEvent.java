/* Stand-in for NeoForge 21.1 (not the real class): client setup; enqueued work runs on the main thread after it. */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        return CompletableFuture.completedFuture(null);
    }

    /** Stand-in: the loader runs the enqueued work on the main thread. */
    public void runWork() {
        work.forEach(Runnable::run);
    }
}
