// Stand-in for the game's skin image processor (class_570): a skin as the game keeps it, 64x32 ARGB.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_570 {
    public BufferedImage process(BufferedImage skin) {
        BufferedImage out = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
        out.getGraphics().drawImage(skin, 0, 0, null);
        return out;
    }
}
