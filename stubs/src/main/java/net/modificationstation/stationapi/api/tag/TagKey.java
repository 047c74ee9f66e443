// Stand-in for StationAPI's api.tag.TagKey: names a tag (a set of registry entries) by its id.
package net.modificationstation.stationapi.api.tag;

import net.modificationstation.stationapi.api.util.Identifier;

public record TagKey<T>(Identifier id) {
    public static <T> TagKey<T> of(Identifier id) {
        return new TagKey<>(id);
    }

    public static <T> TagKey<T> of(String id) {
        return new TagKey<>(Identifier.of(id));
    }
}
