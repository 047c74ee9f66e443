// Stand-in for StationAPI's api.resource.FutureResourceReload: a ResourceReload backed by a CompletableFuture.
package net.modificationstation.stationapi.api.resource;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public class FutureResourceReload implements ResourceReload {
    private final CompletableFuture<?> stages;
    private final CompletableFuture<Void> done;

    public FutureResourceReload(CompletableFuture<?> stages) {
        this.stages = stages;
        this.done = stages.handle((value, failure) -> null);
    }

    /** Completes (normally, failed or not) once the reload has ended. */
    public CompletableFuture<?> whenComplete() {
        return done;
    }

    @Override
    public boolean isComplete() {
        return stages.isDone();
    }

    @Override
    public void throwException() {
        if (!stages.isCompletedExceptionally()) {
            return;
        }
        try {
            stages.join();
        } catch (CompletionException e) {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            if (cause instanceof RuntimeException runtime) throw runtime;
            if (cause instanceof Error error) throw error;
            throw e;
        }
    }
}
