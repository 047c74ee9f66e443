// Stand-in for the game's world renderer (class_471): its chunk debug line, from counts a run sets.
package net.minecraft;

import net.minecraft.client.Minecraft;

public class class_471 {
    /** Chunks compiled / total, as the debug line reports them. */
    public int compiled, total;

    public class_471(Minecraft mc) {
    }

    public String method_1551() {
        return "C: " + compiled + "/" + total + ". F: 0, O: 0, E: 0";
    }
}
