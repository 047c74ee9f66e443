// Stand-in for StationAPI's api.resource.ResourceReload: a running asset reload.
package net.modificationstation.stationapi.api.resource;

public interface ResourceReload {
    boolean isComplete();

    /** Rethrows the failure the reload recorded, if any; returns quietly otherwise (and while still running). */
    void throwException();
}
