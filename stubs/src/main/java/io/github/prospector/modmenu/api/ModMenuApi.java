// Stand-in for Mod Menu's API (io.github.prospector.modmenu.api.ModMenuApi): the "modmenu" entrypoint a mod
// implements to give Mod Menu its config screen.
package io.github.prospector.modmenu.api;

import java.util.function.Function;
import net.minecraft.class_32;

public interface ModMenuApi {
    String getModId();

    /** Builds the mod's config screen from the parent screen; no screen by default. */
    default Function<class_32, ? extends class_32> getConfigScreenFactory() {
        return parent -> null;
    }
}
