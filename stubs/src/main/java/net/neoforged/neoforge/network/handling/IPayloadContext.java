// Stand-in for NeoForge's IPayloadContext (NeoForge is not served here): the receiving player and the main-thread queue, written from its callers.
package net.neoforged.neoforge.network.handling;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The game's main thread: work waits here until the host runs it, first in first out. */
    Queue<Runnable> MAIN_THREAD = new ConcurrentLinkedQueue<>();

    /** The server player who sent a play-to-server payload, or the client's player for a play-to-client one. */
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        MAIN_THREAD.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the queued work, including work queued meanwhile, until the queue is empty. */
    static void runMainThreadWork() {
        Runnable task;
        while ((task = MAIN_THREAD.poll()) != null) {
            task.run();
        }
    }
}
