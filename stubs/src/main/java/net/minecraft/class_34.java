// Stand-in for the game's text renderer (class_34): glyph widths from the font image; records drawn strings.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.lwjgl.opengl.GL11;

/** Text is not drawn as glyphs: a plain box per glyph. Without a font image every glyph is 6 wide; an unreadable one throws.
 *  The image is uploaded as a texture, as the game does (so building fails without a GL context). */
public class class_34 {
    /** One drawn string. */
    public record Drawn(String text, int x, int y, int color) {
    }

    /** Every string drawn by any text renderer in the current frame, oldest first (Minecraft.render clears it). */
    public static final List<Drawn> drawn = new ArrayList<>();
    private final int[] widths = new int[256];

    public class_34(class_322 options, String fontPath, class_76 textures) {
        InputStream in = class_34.class.getResourceAsStream(fontPath);
        BufferedImage image;
        try {
            image = in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (image != null) {
            textures.method_1088(image);
        }
        for (int c = 0; c < 256; c++) {
            widths[c] = image == null ? 6 : glyphWidth(image, c);
        }
        widths[' '] = 4;
    }

    /** Width of a character's cell (image width / 16): the last column holding an opaque pixel, plus 2. */
    private static int glyphWidth(BufferedImage image, int c) {
        int cell = image.getWidth() / 16, x0 = c % 16 * cell, y0 = c / 16 * cell;
        for (int col = cell - 1; col >= 0; col--) {
            for (int row = 0; row < cell; row++) {
                if ((image.getRGB(x0 + col, y0 + row) >>> 24) > 0) {
                    return (col + 2) * 8 / cell;
                }
            }
        }
        return 0;
    }

    /** Width in pixels; a colour code (the section sign and the next character) has none. */
    public int method_1901(String s) {
        int w = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else {
                w += widths[c & 255];
            }
        }
        return w;
    }

    public void method_1906(String s, int x, int y, int color) {
        if (s == null) {
            return;
        }
        drawn.add(new Drawn(s, x, y, color));
        int argb = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glColor4ub((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24));
        for (int i = 0; i < s.length(); i++) {
            int w = method_1901(s.substring(i, i + 1));
            if (s.charAt(i) == '\u00a7') {
                i++;
            } else if (s.charAt(i) != ' ') {
                class_584.quad(x, y + 1, x + w - 1, y + 7, 0, 0, 0, 0);
            }
            x += w;
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1, 1, 1, 1);
    }
}
