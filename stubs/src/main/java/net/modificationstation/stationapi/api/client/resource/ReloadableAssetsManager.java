// Stand-in for StationAPI's api.client.resource.ReloadableAssetsManager: reloads the client assets from a list of packs.
// Prepare (read each pack's file list) runs on the prepare executor, apply (make them the current assets) on the apply executor.
package net.modificationstation.stationapi.api.client.resource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.modificationstation.stationapi.api.resource.FutureResourceReload;
import net.modificationstation.stationapi.api.resource.ResourcePack;
import net.modificationstation.stationapi.api.resource.ResourceReload;

public final class ReloadableAssetsManager {
    public static final ReloadableAssetsManager INSTANCE = new ReloadableAssetsManager();

    private static final AtomicReference<RuntimeException> NEXT_FAILURE = new AtomicReference<>();

    private volatile List<ResourcePack> packs = List.of();
    private volatile Map<String, List<String>> files = Map.of();
    private final AtomicInteger completedReloads = new AtomicInteger();

    private ReloadableAssetsManager() {
    }

    /** Test hook: the next reload fails in its prepare stage with this exception (recorded, rethrown by throwException()). */
    public static void failNextReload(RuntimeException failure) {
        NEXT_FAILURE.set(failure);
    }

    public ResourceReload reload(Executor prepareExecutor, Executor applyExecutor, CompletableFuture<?> initialStage,
                                 List<ResourcePack> packs) {
        List<ResourcePack> snapshot = List.copyOf(packs);
        RuntimeException injected = NEXT_FAILURE.getAndSet(null);
        CompletableFuture<Map<String, List<String>>> prepared = initialStage.thenApplyAsync(ignored -> {
            if (injected != null) {
                throw injected;
            }
            Map<String, List<String>> listing = new LinkedHashMap<>();
            for (ResourcePack pack : snapshot) {
                try {
                    listing.put(pack.getName(), pack.listFiles());
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot read pack " + pack.getName(), e);
                }
            }
            return listing;
        }, prepareExecutor);
        CompletableFuture<Void> applied = prepared.thenAcceptAsync(listing -> {
            this.packs = snapshot;
            this.files = Map.copyOf(listing);
            completedReloads.incrementAndGet();
        }, applyExecutor);
        return new FutureResourceReload(applied);
    }

    /** The packs of the last successful reload. */
    public List<ResourcePack> getPacks() {
        return packs;
    }

    /** Pack name to the file names it held, from the last successful reload. */
    public Map<String, List<String>> getFiles() {
        return files;
    }

    public int getCompletedReloads() {
        return completedReloads.get();
    }
}
