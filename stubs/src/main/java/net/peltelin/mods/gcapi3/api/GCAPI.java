// Stand-in for the config API v3's api.GCAPI: keeps the config text reloaded for each known config id.
package net.peltelin.mods.gcapi3.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class GCAPI {
    private static final Map<String, Optional<String>> CONFIGS = new ConcurrentHashMap<>();

    private GCAPI() {
    }

    /** Makes a config id ("modid:config") known; its text starts empty. */
    public static void register(String id) {
        CONFIGS.putIfAbsent(id, Optional.empty());
    }

    /** Replaces the config's text with the given JSON; an unknown id throws. */
    public static void reloadConfig(String id, String json) {
        if (!CONFIGS.containsKey(id)) {
            throw new IllegalArgumentException("Unknown config " + id);
        }
        CONFIGS.put(id, Optional.ofNullable(json));
    }

    /** The text last reloaded for the id (empty if none); an unknown id throws. */
    public static Optional<String> getConfigText(String id) {
        Optional<String> text = CONFIGS.get(id);
        if (text == null) {
            throw new IllegalArgumentException("Unknown config " + id);
        }
        return text;
    }
}
