// Stand-in for StationAPI's api.registry.ItemRegistry: here it only holds item tags (tag -> items).
package net.modificationstation.stationapi.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.modificationstation.stationapi.api.tag.TagKey;

public final class ItemRegistry {
    public static final ItemRegistry INSTANCE = new ItemRegistry();

    private final Map<TagKey<class_124>, RegistryEntryList.Named<class_124>> tags = new ConcurrentHashMap<>();

    private ItemRegistry() {
    }

    /** The tag's entry list, created empty when the tag has none yet. */
    public RegistryEntryList.Named<class_124> getOrCreateEntryList(TagKey<class_124> tag) {
        return tags.computeIfAbsent(tag, RegistryEntryList.Named::new);
    }

    /** Adds items to a tag, in order (what tag data files do in the real API). */
    public void tag(TagKey<class_124> tag, class_124... items) {
        RegistryEntryList.Named<class_124> list = getOrCreateEntryList(tag);
        for (class_124 item : items) {
            list.add(RegistryEntry.of(item));
        }
    }

    /** Forgets every tag. */
    public void clearTags() {
        tags.clear();
    }
}
