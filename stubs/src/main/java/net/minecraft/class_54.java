// Stand-in for the game's player entity (class_54): a named entity that can be asleep.
package net.minecraft;

public class class_54 extends class_127 {
    public final String name;
    public boolean sleeping;

    public class_54(class_18 world, String name) {
        super(world);
        this.name = name;
    }

    public boolean method_943() {
        return sleeping;
    }
}
