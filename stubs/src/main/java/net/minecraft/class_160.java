// Stand-in for the game's crafting recipe interface (class_160).
package net.minecraft;

public interface class_160 {
    /** The recipe's output. */
    class_31 method_2073();
}
