// Stand-in for Fabric Loader's API entry point (net.fabricmc.loader.api.FabricLoader): the mods found through
// the fabric.mod.json files on the class path, their entrypoints, the config dir and the running game.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    /** System property naming the game directory; the working directory otherwise. */
    public static final String GAME_DIR_PROPERTY = "animated_menu.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();
    private static volatile Object gameInstance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, JsonObject> metadata = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                JsonObject json;
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = new JsonParser().parse(in).getAsJsonObject();
                }
                String id = json.get("id").getAsString();
                mods.putIfAbsent(id, new ModContainer(id, rootOf(url)));
                metadata.putIfAbsent(id, json);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class-path root holding the file: its directory, or the root of the jar as a zip file system. */
    private static Path rootOf(URL url) throws IOException {
        if ("jar".equals(url.getProtocol())) {
            Path jar = Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().getPath());
            FileSystem fs = FileSystems.newFileSystem(jar, (ClassLoader) null);
            return fs.getRootDirectories().iterator().next();
        }
        try {
            return Paths.get(url.toURI()).getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Called by the game stand-in (Minecraft's constructor) with the running game. */
    public static void setGameInstance(Object game) {
        gameInstance = game;
    }

    public Object getGameInstance() {
        return gameInstance;
    }

    public Path getGameDir() {
        return Paths.get(System.getProperty(GAME_DIR_PROPERTY, System.getProperty("user.dir"))).toAbsolutePath();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** New instances of the classes listed under {@code entrypoints.<key>} in every fabric.mod.json. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject json : metadata.values()) {
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : null;
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // An entry is a class name or {"value": name, ...}.
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    Class<?> cls = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                    result.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name + " for " + key, e);
                }
            }
        }
        return result;
    }
}
