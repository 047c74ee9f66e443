// Stand-in for the game's screen scaler (class_564): the GUI size for a window size.
package net.minecraft;

public class class_564 {
    public final int scale;
    private final int width, height;

    public class_564(class_322 options, int windowWidth, int windowHeight) {
        int max = options == null || options.guiScale == 0 ? 1000 : options.guiScale, s = 1;
        while (s < max && windowWidth / (s + 1) >= 320 && windowHeight / (s + 1) >= 240) {
            s++;
        }
        scale = s;
        width = (int) Math.ceil(windowWidth / (double) s);
        height = (int) Math.ceil(windowHeight / (double) s);
    }

    public int method_1857() {
        return width;
    }

    public int method_1858() {
        return height;
    }
}
