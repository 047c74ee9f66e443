// Stand-in for the game's item (class_124): items sit in a static table by id; an item made with n gets id 256 + n, as in the game.
package net.minecraft;

public class class_124 {
    public static final class_124[] ITEMS = new class_124[32000];
    /** Coal (id 263). */
    public static final class_124 field_476 = new class_124(7);
    public final int id;
    /** True when meta tells kinds apart (logs, saplings, dyes...). */
    public boolean subtypes;

    public class_124(int n) {
        id = 256 + n;
        ITEMS[id] = this;
    }
}
