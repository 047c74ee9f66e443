// Stand-in for the game's living entity (class_127): a position, in the world it was made in.
package net.minecraft;

public class class_127 {
    public double field_1600, field_1601, field_1602;

    public class_127(class_18 world) {
        if (world != null) {
            world.entities.add(this);
        }
    }
}
