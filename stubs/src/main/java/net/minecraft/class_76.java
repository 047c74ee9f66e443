// Stand-in for the game's texture manager (class_76): real GL textures; downloads never reach the network.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/** Named textures ({@link #texture}) come from the class path, a plain grey sheet when absent. */
public class class_76 {
    /** Ids of the textures uploaded and not yet deleted. */
    public final Set<Integer> live = new HashSet<>();
    /** The images the host has "downloaded", by URL: put one here to make it available. */
    public final Map<String, BufferedImage> downloads = new HashMap<>();
    /** URLs of the downloads started (method_1094) and not released, with their count. */
    public final Map<String, Integer> requested = new HashMap<>();
    /** How many times method_1096 ran. */
    public int reloads;
    private final Map<String, class_570> processors = new HashMap<>();
    private final Map<String, Integer> urlTextures = new HashMap<>();
    private final Map<String, Integer> named = new HashMap<>();

    /** Uploads the image as a new texture and returns its id. */
    public int method_1088(BufferedImage image) {
        int id = GL11.glGenTextures(), w = image.getWidth(), h = image.getHeight();
        int[] argb = image.getRGB(0, 0, w, h, null, 0, w);
        ByteBuffer buf = BufferUtils.createByteBuffer(w * h * 4);
        for (int p : argb) {
            buf.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) (p >>> 24));
        }
        buf.flip();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        live.add(id);
        return id;
    }

    public void method_1085(int id) {
        live.remove(id);
        GL11.glDeleteTextures(id);
    }

    public void method_1097(int id) {
        if (id >= 0) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        }
    }

    /** Id of a texture by its resource path, e.g. "/gui/gui.png", loaded once. */
    public int texture(String path) {
        Integer id = named.get(path);
        if (id == null) {
            BufferedImage image = null;
            try (InputStream in = class_76.class.getResourceAsStream(path)) {
                image = in == null ? null : ImageIO.read(in);
            } catch (java.io.IOException e) {
                image = null;
            }
            if (image == null) {
                image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < 256; y++) {
                    for (int x = 0; x < 256; x++) {
                        image.setRGB(x, y, 0xFFC6C6C6);
                    }
                }
            }
            named.put(path, id = method_1088(image));
        }
        return id;
    }

    /** Reloads the textures: the named ones are read again when next asked for. */
    public void method_1096() {
        reloads++;
        named.values().forEach(this::method_1085);
        named.clear();
    }

    /** Texture of a downloaded image, or of the fallback path (when given) until it is there, else -1. */
    public int method_1093(String url, String fallback) {
        Integer id = urlTextures.get(url);
        BufferedImage image = url == null ? null : downloads.get(url);
        if (id == null && image != null) {
            class_570 processor = processors.get(url);
            urlTextures.put(url, id = method_1088(processor == null ? image : processor.process(image)));
        }
        return id != null ? id : fallback != null ? texture(fallback) : -1;
    }

    /** Starts a download: counted, never fetched. */
    public void method_1094(String url, class_570 processor) {
        requested.merge(url, 1, Integer::sum);
        if (processor != null) {
            processors.put(url, processor);
        }
    }

    /** Releases a download; its texture is deleted when the last user lets go. */
    public void method_1102(String url) {
        if (requested.merge(url, -1, Integer::sum) <= 0) {
            requested.remove(url);
            processors.remove(url);
            Integer id = urlTextures.remove(url);
            if (id != null) {
                method_1085(id);
            }
        }
    }
}
