// Stand-in for the game's shapeless recipe (class_453): a list of stacks in any order and an output.
package net.minecraft;

import java.util.List;

public class class_453 implements class_160 {
    private final List<class_31> field_1720;
    private final class_31 output;

    public class_453(List<class_31> ingredients, class_31 output) {
        field_1720 = ingredients;
        this.output = output;
    }

    public class_31 method_2073() {
        return output;
    }
}
