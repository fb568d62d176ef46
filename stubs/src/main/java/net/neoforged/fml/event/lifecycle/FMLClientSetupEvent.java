// Stand-in for NeoForge's FMLClientSetupEvent (the real game is not available here).
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

/** Client setup, posted on the mod bus. */
public class FMLClientSetupEvent extends Event {
    public FMLClientSetupEvent() {
    }

    /**
     * The stand-in host posts this on its main thread, so the work runs at once; a failure
     * propagates, as a failed setup task stops mod loading in the game.
     */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
