// Stand-in for the game's options (class_322): the third-person flag and the GUI scale.
package net.minecraft;

public class class_322 {
    /** Third-person view. */
    public boolean field_1442;
    /** GUI scale, 0 for automatic. */
    public int guiScale;
}
