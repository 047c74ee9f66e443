// Stand-in for StationAPI's api.resource.ResourcePack: one pack, a directory or a zip file, whose file names can be listed.
package net.modificationstation.stationapi.api.resource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ResourcePack {
    private final String name;
    private final Path path;

    public ResourcePack(String name, Path path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    /** Sorted '/'-separated names of the files the pack holds; fails for an unreadable pack. */
    public List<String> listFiles() throws IOException {
        List<String> files = new ArrayList<>();
        if (Files.isDirectory(path)) {
            try (Stream<Path> walk = Files.walk(path)) {
                walk.filter(Files::isRegularFile)
                        .forEach(p -> files.add(path.relativize(p).toString().replace('\\', '/')));
            }
        } else {
            try (ZipFile zip = new ZipFile(path.toFile())) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    if (!entry.isDirectory()) {
                        files.add(entry.getName());
                    }
                }
            }
        }
        files.sort(null);
        return files;
    }

    @Override
    public String toString() {
        return name;
    }
}
