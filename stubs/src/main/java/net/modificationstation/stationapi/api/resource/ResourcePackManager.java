// Stand-in for StationAPI's api.resource.ResourcePackManager: finds the packs in <game dir>/texturepacks.
package net.modificationstation.stationapi.api.resource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;

public class ResourcePackManager {
    private volatile List<Path> scanned = List.of();

    public static Path packDirectory() {
        return FabricLoader.getInstance().getGameDir().resolve("texturepacks");
    }

    /** Lists the pack directories and .zip files, sorted by name; a missing folder gives none. */
    public void scanPacks() {
        Path dir = packDirectory();
        if (!Files.isDirectory(dir)) {
            scanned = List.of();
            return;
        }
        try (Stream<Path> list = Files.list(dir)) {
            scanned = list.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase().endsWith(".zip"))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new pack object for each pack found by the last scanPacks(). */
    public List<ResourcePack> createResourcePacks() {
        List<ResourcePack> packs = new ArrayList<>();
        for (Path path : scanned) {
            packs.add(new ResourcePack(path.getFileName().toString(), path));
        }
        return packs;
    }
}
