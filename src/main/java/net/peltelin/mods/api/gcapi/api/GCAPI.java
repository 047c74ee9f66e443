/*
 * Forwards a config reload to the gcapi3 GCAPI, passing the identifier in its string form.
 */
package net.peltelin.mods.api.gcapi.api;

import net.modificationstation.stationapi.api.util.Identifier;

public final class GCAPI {
    private GCAPI() {}

    public static void reloadConfig(Identifier id, String data) {
        try {
            net.peltelin.mods.gcapi3.api.GCAPI.reloadConfig(id.toString(), data);
        } catch (Throwable exception) {
            System.err.println("[animated_menu] Skipping legacy GCAPI reload for " + id + ": "
                    + exception.getClass().getSimpleName() + " - " + exception.getMessage());
        }
    }
}
