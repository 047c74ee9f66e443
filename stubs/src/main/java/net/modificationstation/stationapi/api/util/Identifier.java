// Stand-in for StationAPI's api.util.Identifier: a "namespace:path" id (namespace defaults to "minecraft").
package net.modificationstation.stationapi.api.util;

import java.util.Objects;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace;
    private final String path;

    public Identifier(String namespace, String path) {
        // This stub refuses only null or empty parts; StationAPI's Identifier also throws on
        // characters outside its allowed set.
        if (namespace == null || namespace.isEmpty() || path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Bad identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "ns:path"; a bare "path" gets the "minecraft" namespace. */
    public static Identifier of(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }

    public static Identifier of(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(Identifier o) {
        return toString().compareTo(o.toString());
    }
}
