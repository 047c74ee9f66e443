// Stand-in for the game's translations (class_300): the few English strings the screens use.
package net.minecraft;

import java.util.Map;

public class class_300 {
    private static final class_300 INSTANCE = new class_300();
    private static final Map<String, String> TEXT = Map.of(
            "texturePack.folderInfo", "(Place texture pack files here)",
            "texturePack.openFolder", "Open texture pack folder",
            "texturePack.title", "Select Texture Pack",
            "gui.done", "Done",
            "gui.cancel", "Cancel");

    public static class_300 method_992() {
        return INSTANCE;
    }

    /** The text of a key, or the key itself. */
    public String method_993(String key) {
        return TEXT.getOrDefault(key, key);
    }
}
