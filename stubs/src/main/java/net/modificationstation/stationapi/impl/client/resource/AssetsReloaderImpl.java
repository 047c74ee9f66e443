// Stand-in for StationAPI's impl.client.resource.AssetsReloaderImpl: holds the client's pack manager and the finished start stage.
package net.modificationstation.stationapi.impl.client.resource;

import java.util.concurrent.CompletableFuture;

import net.modificationstation.stationapi.api.resource.ResourcePackManager;

public final class AssetsReloaderImpl {
    public static final ResourcePackManager RESOURCE_PACK_MANAGER = new ResourcePackManager();
    public static final CompletableFuture<Void> COMPLETED_UNIT_FUTURE = CompletableFuture.completedFuture(null);

    private AssetsReloaderImpl() {
    }
}
