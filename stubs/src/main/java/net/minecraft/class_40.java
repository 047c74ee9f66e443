// Stand-in for the game's own client player (class_40): its chat goes to the server stand-in of the connected network handler.
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class class_40 extends class_54 {
    public class_40(class_18 world, String name) {
        super(world, name);
    }

    /** Sends a chat line; offline (no network handler) it goes nowhere, as in single player. */
    public void method_137(String line) {
        class_219 handler = FabricLoader.getInstance().getGameInstance() instanceof Minecraft mc ? mc.method_2145() : null;
        if (handler != null) {
            handler.server.receive(line);
        }
    }
}
