/* Stand-in for NeoForge 21.1 (not the real class): the side a payload arrived on. */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread. */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The sender on the server, the local player on the client. */
    Player player();
}
