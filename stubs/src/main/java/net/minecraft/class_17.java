// Stand-in for the game's block (class_17): a block id (0-255), with its item of the same id in class_124's table.
package net.minecraft;

public class class_17 {
    /** Logs (17), planks (5) and saplings (6), as in the game. */
    public static final class_17 field_1831 = new class_17(17, true);
    public static final class_17 field_1949 = new class_17(5, false);
    public static final class_17 field_1950 = new class_17(6, true);
    public final int id;

    public class_17(int id, boolean subtypes) {
        this.id = id;
        new class_124(id - 256).subtypes = subtypes;
    }
}
