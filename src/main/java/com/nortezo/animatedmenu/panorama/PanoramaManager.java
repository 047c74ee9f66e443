/*
 * Finds panoramas, each a set of six face images, in the mod's own resources and in external
 * folders, and picks one by name. It turns the chosen faces into int ids through the field_2814
 * object and caches one loaded set. Every public entry point except getExternalPanoramaRoot holds
 * LOCK, rebuilds the list with discoverPanoramas and picks an entry with selectPanorama.
 * preparePanorama reuses the cached LoadedPanorama when the cache keys match. Otherwise it
 * releases the old ids through method_1085 before reading new faces. Discovery also creates any
 * missing external root folders as a side effect.
 */
package com.nortezo.animatedmenu.panorama;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class PanoramaManager {
    /**
     * Used both to look up the mod container and to build the built-in resource path.
     */
    private static final String MOD_ID = "animated_menu";
    /**
     * Every external root is searched under each of these folder names; index 0 is the one
     * reported to the user by getExternalPanoramaRoot.
     */
    private static final String[] EXTERNAL_PANORAMA_ROOT_FOLDER_NAMES = {
            "animated_menu_panoramas",
            "animated menu panoramas"
    };
    private static final String BUILTIN_PANORAMA_ASSET_ROOT = "assets/" + MOD_ID + "/panoramas";
    /**
     * The leading slash makes Class.getResourceAsStream resolve from the classpath root rather
     * than from this class's package.
     */
    private static final String BUILTIN_PANORAMA_ROOT = "/" + BUILTIN_PANORAMA_ASSET_ROOT;
    private static final String BUILTIN_PANORAMA_INDEX = BUILTIN_PANORAMA_ROOT + "/panoramas.txt";
    /**
     * A panorama is only listed when all six of these faces are found, and the face index is also
     * the slot in every texture id array.
     */
    private static final String[] FACE_NAMES = {"panorama_0", "panorama_1", "panorama_2", "panorama_3", "panorama_4", "panorama_5"};
    /**
     * Tried in this order, so a .png face wins over a .jpg or .jpeg face with the same base name.
     */
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg"};
    private static final String NO_PANORAMA_LABEL = "No panoramas";
    /**
     * Guards loadedPanorama and keeps discovery, loading and unloading from interleaving.
     */
    private static final Object LOCK = new Object();

    /**
     * At most one panorama is held at a time; null means nothing is loaded or the last load
     * failed.
     */
    private static LoadedPanorama loadedPanorama = null;

    private PanoramaManager() {
    }

    /**
     * Returns the name after currentSelection, matched case-insensitively after trimming, and
     * wraps from the last name to the first. For example, with [a, b, c] and input "C ", the match
     * is at index 2 and (2+1)%3 gives "a". A null or unknown selection yields the first name.
     */
    public static String cyclePanorama(String currentSelection) {
        synchronized (LOCK) {
            List<PanoramaDefinition> panoramas = discoverPanoramas();
            if (panoramas.isEmpty()) {
                // With nothing discovered, the caller's own name is kept, trimmed, and "sunset" is
                // only the fallback when that name is null or blank.
                String sanitized = sanitizeName(currentSelection);
                return sanitized == null ? "sunset" : sanitized;
            }

            if (currentSelection != null) {
                String normalizedCurrent = currentSelection.trim();
                for (int i = 0; i < panoramas.size(); i++) {
                    if (panoramas.get(i).name.equalsIgnoreCase(normalizedCurrent)) {
                        return panoramas.get((i + 1) % panoramas.size()).name;
                    }
                }
            }

            return panoramas.get(0).name;
        }
    }

    /**
     * Reports the name preparePanorama would choose for the same request, or NO_PANORAMA_LABEL
     * when nothing is discovered.
     */
    public static String resolvePanoramaName(String requestedSelection) {
        synchronized (LOCK) {
            List<PanoramaDefinition> panoramas = discoverPanoramas();
            PanoramaDefinition selected = selectPanorama(panoramas, requestedSelection);
            return selected == null ? NO_PANORAMA_LABEL : selected.name;
        }
    }

    public static PanoramaSelection preparePanorama(Minecraft minecraft, String requestedSelection) {
        // Returns early without touching the cache, so a previously loaded set stays registered
        // until a call with a usable field_2814.
        if (minecraft == null || minecraft.field_2814 == null) {
            return null;
        }

        synchronized (LOCK) {
            List<PanoramaDefinition> panoramas = discoverPanoramas();
            PanoramaDefinition selected = selectPanorama(panoramas, requestedSelection);
            if (selected == null) {
                unloadLoadedPanorama(minecraft);
                return null;
            }

            // A cache hit hands out a copy of the ids, so a caller altering its array cannot
            // change the ids later released by unloadLoadedPanorama.
            if (loadedPanorama != null && loadedPanorama.cacheKey.equals(selected.cacheKey())) {
                return new PanoramaSelection(selected.name, loadedPanorama.textureIds.clone());
            }

            // Runs before loading, so a failed load below leaves loadedPanorama null and the old
            // ids already released.
            unloadLoadedPanorama(minecraft);

            int[] textureIds = new int[FACE_NAMES.length];
            int loadedFaceCount = 0;
            try {
                for (int i = 0; i < FACE_NAMES.length; i++) {
                    BufferedImage image = readFaceImage(selected, i);
                    if (image == null) {
                        // A face that decodes to null is treated like an I/O failure, so no
                        // partial panorama is ever cached.
                        throw new IOException("Missing panorama face image for " + selected.name + ": " + FACE_NAMES[i]);
                    }
                    textureIds[i] = minecraft.field_2814.method_1088(image);
                    loadedFaceCount++;
                }
            } catch (IOException | RuntimeException exception) {
                // Only the faces registered before the failure are released; loadedPanorama is not
                // set on this path.
                for (int i = 0; i < loadedFaceCount; i++) {
                    if (textureIds[i] > 0) {
                        minecraft.field_2814.method_1085(textureIds[i]);
                    }
                }
                return null;
            }

            // The cache keeps its own copy, and the caller receives the original array.
            loadedPanorama = new LoadedPanorama(selected.cacheKey(), textureIds.clone());
            return new PanoramaSelection(selected.name, textureIds);
        }
    }

    public static void unloadPanorama(Minecraft minecraft) {
        synchronized (LOCK) {
            unloadLoadedPanorama(minecraft);
        }
    }

    /**
     * Points at the first folder name under the config directory, which is also the first root
     * searched; it does not create the folder.
     */
    public static Path getExternalPanoramaRoot() {
        return FabricLoader.getInstance().getConfigDir().resolve(EXTERNAL_PANORAMA_ROOT_FOLDER_NAMES[0]);
    }

    /**
     * Yields up to six roots in search order: config directory, run directory, then the run
     * directory's config folder, each with both folder names. The LinkedHashSet drops duplicates,
     * such as when the run directory's config folder equals the config directory.
     */
    private static List<Path> getExternalPanoramaRoots() {
        LinkedHashSet<Path> roots = new LinkedHashSet<>();
        Path runDirectory = Minecraft.method_2123().toPath();
        Path configDirectory = FabricLoader.getInstance().getConfigDir();

        for (String folderName : EXTERNAL_PANORAMA_ROOT_FOLDER_NAMES) {
            roots.add(configDirectory.resolve(folderName));
        }

        // Legacy roots directly inside the run directory.
        for (String folderName : EXTERNAL_PANORAMA_ROOT_FOLDER_NAMES) {
            roots.add(runDirectory.resolve(folderName));
        }

        // Legacy roots inside the run directory's config/ folder.
        for (String folderName : EXTERNAL_PANORAMA_ROOT_FOLDER_NAMES) {
            roots.add(runDirectory.resolve("config").resolve(folderName));
        }

        return new ArrayList<>(roots);
    }

    /**
     * Callers must hold LOCK. When minecraft or field_2814 is null, the reference is still cleared
     * but the ids are not released.
     */
    private static void unloadLoadedPanorama(Minecraft minecraft) {
        if (loadedPanorama == null) {
            return;
        }

        if (minecraft != null && minecraft.field_2814 != null) {
            for (int textureId : loadedPanorama.textureIds) {
                if (textureId > 0) {
                    minecraft.field_2814.method_1085(textureId);
                }
            }
        }

        loadedPanorama = null;
    }

    /**
     * A blank or unmatched request falls back to the first panorama, which after sorting is the
     * built-in name first in case-insensitive order, if any exist.
     */
    private static PanoramaDefinition selectPanorama(List<PanoramaDefinition> panoramas, String requestedSelection) {
        if (panoramas.isEmpty()) {
            return null;
        }

        if (requestedSelection != null) {
            String normalizedSelection = requestedSelection.trim();
            if (!normalizedSelection.isEmpty()) {
                for (PanoramaDefinition panorama : panoramas) {
                    if (panorama.name.equalsIgnoreCase(normalizedSelection)) {
                        return panorama;
                    }
                }
            }
        }

        return panoramas.get(0);
    }

    /**
     * Keys are lowercase names and putIfAbsent keeps the first entry, so a built-in panorama hides
     * an external folder of the same name in any case. An earlier external root also hides a later
     * one. Insertion order is kept for the returned list.
     */
    private static List<PanoramaDefinition> discoverPanoramas() {
        LinkedHashMap<String, PanoramaDefinition> panoramasByName = new LinkedHashMap<>();

        for (String builtInName : discoverBuiltInPanoramaNames()) {
            PanoramaDefinition builtIn = createBuiltInDefinition(builtInName);
            if (builtIn != null) {
                panoramasByName.putIfAbsent(builtIn.name.toLowerCase(Locale.ROOT), builtIn);
            }
        }

        for (Path externalRoot : getExternalPanoramaRoots()) {
            try {
                // A root that cannot be created or listed is skipped, so one unusable location
                // does not stop discovery of the others.
                Files.createDirectories(externalRoot);
            } catch (IOException ignored) {
                continue;
            }

            List<Path> directories = new ArrayList<>();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(externalRoot)) {
                for (Path entry : stream) {
                    if (Files.isDirectory(entry)) {
                        directories.add(entry);
                    }
                }
            } catch (IOException ignored) {
                continue;
            }

            // Directory stream order is unspecified, so sorting by lowercase name gives a stable
            // list and stable cycling order.
            directories.sort(Comparator.comparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)));
            for (Path directory : directories) {
                PanoramaDefinition external = createExternalDefinition(directory);
                if (external != null) {
                    panoramasByName.putIfAbsent(external.name.toLowerCase(Locale.ROOT), external);
                }
            }
        }

        return new ArrayList<>(panoramasByName.values());
    }

    /**
     * Lists folder names found under the panorama asset directory of each root path of the mod
     * container. The roots are sorted first so that the result does not depend on their order.
     */
    private static List<String> discoverBuiltInPanoramaNames() {
        Set<String> names = new LinkedHashSet<>();

        FabricLoader.getInstance().getModContainer(MOD_ID).ifPresent(container -> {
            List<Path> roots = new ArrayList<>(container.getRootPaths());
            roots.sort(Comparator.comparing(path -> path.toString().toLowerCase(Locale.ROOT)));
            for (Path root : roots) {
                Path panoramaRoot = root.resolve(BUILTIN_PANORAMA_ASSET_ROOT);
                if (!Files.isDirectory(panoramaRoot)) {
                    continue;
                }

                try (DirectoryStream<Path> stream = Files.newDirectoryStream(panoramaRoot)) {
                    for (Path directory : stream) {
                        if (!Files.isDirectory(directory)) {
                            continue;
                        }

                        Path fileName = directory.getFileName();
                        if (fileName == null) {
                            continue;
                        }

                        String sanitized = sanitizeName(fileName.toString());
                        if (sanitized != null) {
                            names.add(sanitized);
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        });

        // The index file is only a fallback for when directory scanning found nothing, for example
        // when the container's roots cannot be listed.
        if (names.isEmpty()) {
            names.addAll(readBuiltInPanoramaNamesFromIndex());
        }

        List<String> sorted = new ArrayList<>(names);
        // Names differing only in case both survive here; discoverPanoramas later keeps whichever
        // sorts first.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    /**
     * Reads one name per line as UTF-8, skipping blank lines and lines starting with #, and
     * returns an empty list when the index resource is absent or unreadable.
     */
    private static List<String> readBuiltInPanoramaNamesFromIndex() {
        Set<String> names = new LinkedHashSet<>();
        try (InputStream input = PanoramaManager.class.getResourceAsStream(BUILTIN_PANORAMA_INDEX)) {
            if (input == null) {
                return new ArrayList<>();
            }

            try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                        continue;
                    }

                    String sanitized = sanitizeName(trimmed);
                    if (sanitized != null) {
                        names.add(sanitized);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return new ArrayList<>(names);
    }

    private static PanoramaDefinition createBuiltInDefinition(String name) {
        String sanitized = sanitizeName(name);
        if (sanitized == null) {
            return null;
        }

        // Each face is looked up separately, so faces may mix extensions, such as a .png face 0
        // and a .jpg face 1.
        String[] resources = new String[FACE_NAMES.length];
        for (int i = 0; i < FACE_NAMES.length; i++) {
            String resource = findBuiltInFaceResource(sanitized, i);
            if (resource == null) {
                return null;
            }
            resources[i] = resource;
        }

        return PanoramaDefinition.builtIn(sanitized, resources);
    }

    /**
     * The folder name, trimmed, becomes the panorama name; a folder missing any of the six faces
     * yields null and is left out of the list.
     */
    private static PanoramaDefinition createExternalDefinition(Path directory) {
        if (directory == null) {
            return null;
        }

        Path fileName = directory.getFileName();
        if (fileName == null) {
            return null;
        }

        String name = sanitizeName(fileName.toString());
        if (name == null) {
            return null;
        }

        Path[] faces = new Path[FACE_NAMES.length];
        for (int i = 0; i < FACE_NAMES.length; i++) {
            Path face = findExternalFaceFile(directory, i);
            if (face == null) {
                return null;
            }
            faces[i] = face;
        }

        return PanoramaDefinition.external(name, faces);
    }

    /**
     * For "sunset" and face 2, it tries "/assets/animated_menu/panoramas/sunset/panorama_2.png",
     * then .jpg, then .jpeg. Each stream is opened only to test existence and is closed
     * immediately.
     */
    private static String findBuiltInFaceResource(String panoramaName, int faceIndex) {
        String baseResource = BUILTIN_PANORAMA_ROOT + "/" + panoramaName + "/" + FACE_NAMES[faceIndex];
        for (String extension : IMAGE_EXTENSIONS) {
            String candidate = baseResource + extension;
            try (InputStream input = PanoramaManager.class.getResourceAsStream(candidate)) {
                if (input != null) {
                    return candidate;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    private static Path findExternalFaceFile(Path directory, int faceIndex) {
        String baseName = FACE_NAMES[faceIndex];
        for (String extension : IMAGE_EXTENSIONS) {
            Path direct = directory.resolve(baseName + extension);
            if (Files.isRegularFile(direct)) {
                return direct;
            }
        }

        // The second pass matches names case-insensitively, so "Panorama_0.PNG" is found on
        // case-sensitive file systems. If several files match, the one listed first wins.
        String lowerBaseName = baseName.toLowerCase(Locale.ROOT);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory)) {
            for (Path file : stream) {
                if (!Files.isRegularFile(file)) {
                    continue;
                }

                String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
                for (String extension : IMAGE_EXTENSIONS) {
                    if (name.equals(lowerBaseName + extension)) {
                        return file;
                    }
                }
            }
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * ImageIO.read returns null when no registered reader recognizes the data, and preparePanorama
     * turns that null into a failed load.
     */
    private static BufferedImage readFaceImage(PanoramaDefinition definition, int faceIndex) throws IOException {
        if (definition.builtInResources != null) {
            String resource = definition.builtInResources[faceIndex];
            try (InputStream input = PanoramaManager.class.getResourceAsStream(resource)) {
                return input == null ? null : ImageIO.read(input);
            }
        }

        if (definition.externalFaces != null) {
            Path facePath = definition.externalFaces[faceIndex];
            // Rechecked here because the file may have been removed between discovery and loading.
            if (facePath == null || !Files.isRegularFile(facePath)) {
                return null;
            }

            try (InputStream input = Files.newInputStream(facePath)) {
                return ImageIO.read(input);
            }
        }

        return null;
    }

    /**
     * Trims the input, and maps null or whitespace-only input to null so callers can reject it
     * with one check.
     */
    private static String sanitizeName(String raw) {
        if (raw == null) {
            return null;
        }

        String trimmed = raw.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * The value handed to callers: the resolved name and one id per face, indexed like FACE_NAMES.
     */
    public static final class PanoramaSelection {
        private final String name;
        private final int[] textureIds;

        private PanoramaSelection(String name, int[] textureIds) {
            this.name = name;
            this.textureIds = textureIds;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the held array itself, not a copy.
         */
        public int[] getTextureIds() {
            return textureIds;
        }
    }

    /**
     * Built through the two factories, which set exactly one of builtInResources or externalFaces,
     * and readFaceImage uses that field to choose its source.
     */
    private static final class PanoramaDefinition {
        private final String name;
        private final String[] builtInResources;
        private final Path[] externalFaces;
        private final String cacheKey;

        private PanoramaDefinition(String name, String[] builtInResources, Path[] externalFaces, String cacheKey) {
            this.name = name;
            this.builtInResources = builtInResources;
            this.externalFaces = externalFaces;
            this.cacheKey = cacheKey;
        }

        private static PanoramaDefinition builtIn(String name, String[] resources) {
            // Built-in keys depend only on the lowercase name, so a built-in set is reused as long
            // as its name is selected.
            return new PanoramaDefinition(name, resources, null, "builtin:" + name.toLowerCase(Locale.ROOT));
        }

        /**
         * The key joins the lowercase name, each face's absolute normalized path and the sum of
         * their modified times in milliseconds. An example is
         * "external:sky|/…/panorama_0.png|…|m=123". Replacing or editing a face usually changes
         * the key and forces a reload. A modified time that cannot be read adds 0.
         */
        private static PanoramaDefinition external(String name, Path[] faces) {
            long modifiedSum = 0L;
            StringBuilder keyBuilder = new StringBuilder("external:").append(name.toLowerCase(Locale.ROOT));
            for (Path face : faces) {
                Path absolute = face == null ? null : face.toAbsolutePath().normalize();
                keyBuilder.append('|').append(absolute);

                if (absolute != null) {
                    try {
                        modifiedSum += Files.getLastModifiedTime(absolute).toMillis();
                    } catch (IOException ignored) {
                    }
                }
            }

            keyBuilder.append("|m=").append(modifiedSum);
            return new PanoramaDefinition(name, null, faces, keyBuilder.toString());
        }

        private String cacheKey() {
            return cacheKey;
        }
    }

    /**
     * Pairs a cache key with the ids registered for it, which stay registered until
     * unloadLoadedPanorama releases them.
     */
    private static final class LoadedPanorama {
        private final String cacheKey;
        private final int[] textureIds;

        private LoadedPanorama(String cacheKey, int[] textureIds) {
            this.cacheKey = cacheKey;
            this.textureIds = textureIds;
        }
    }
}
