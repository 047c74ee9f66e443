// Stand-in for StationAPI's api.registry.RegistryEntry: a holder of one registered value.
package net.modificationstation.stationapi.api.registry;

public interface RegistryEntry<T> {
    T value();

    static <T> RegistryEntry<T> of(T value) {
        return () -> value;
    }
}
