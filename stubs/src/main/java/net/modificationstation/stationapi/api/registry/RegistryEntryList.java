// Stand-in for StationAPI's api.registry.RegistryEntryList: an ordered list of registry entries; Named is a tag's list.
package net.modificationstation.stationapi.api.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.modificationstation.stationapi.api.tag.TagKey;

/**
 * This stub offers only size and get; StationAPI's lists also stream, iterate and test membership.
 */
public interface RegistryEntryList<T> {
    int size();

    RegistryEntry<T> get(int index);

    final class Named<T> implements RegistryEntryList<T> {
        private final TagKey<T> tag;
        private final List<RegistryEntry<T>> entries = new CopyOnWriteArrayList<>();

        Named(TagKey<T> tag) {
            this.tag = tag;
        }

        public TagKey<T> getTag() {
            return tag;
        }

        void add(RegistryEntry<T> entry) {
            entries.add(entry);
        }

        @Override
        public int size() {
            return entries.size();
        }

        @Override
        public RegistryEntry<T> get(int index) {
            return entries.get(index);
        }
    }
}
