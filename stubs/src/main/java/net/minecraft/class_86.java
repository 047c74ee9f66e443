// Stand-in for the game's player renderer (class_86): records each player it is asked to draw.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_86 {
    /** Every player drawn in the current frame, in order (Minecraft.render clears it). */
    public final List<class_54> drawn = new CopyOnWriteArrayList<>();

    public void method_341(class_54 player, double x, double y, double z, float yaw, float tickDelta) {
        drawn.add(player);
    }
}
