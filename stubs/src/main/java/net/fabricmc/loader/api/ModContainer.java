// Stand-in for Fabric Loader's ModContainer: a mod found through its fabric.mod.json and the class-path root
// (directory, or jar opened as a zip file system) that holds it.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public final class ModContainer {
    private final String id;
    private final Path root;

    ModContainer(String id, Path root) {
        this.id = id;
        this.root = root;
    }

    public String getId() {
        return id;
    }

    public List<Path> getRootPaths() {
        return List.of(root);
    }

    /** The path under the mod's root, when it exists. */
    public Optional<Path> findPath(String file) {
        Path path = root.resolve(file.replace("/", root.getFileSystem().getSeparator()));
        return Files.exists(path) ? Optional.of(path) : Optional.empty();
    }
}
