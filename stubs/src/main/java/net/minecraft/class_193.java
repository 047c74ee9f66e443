// Stand-in for the game's shaped recipe (class_193): a width x height grid of stacks (row-major, null for empty) and an output.
package net.minecraft;

public class class_193 implements class_160 {
    private int field_699;
    private int field_700;
    private final class_31[] field_701;
    private final class_31 output;

    public class_193(int width, int height, class_31[] grid, class_31 output) {
        field_699 = width;
        field_700 = height;
        field_701 = grid;
        this.output = output;
    }

    public class_31 method_2073() {
        return output;
    }
}
