// Stand-in for a texture pack (class_285): the default one, or a folder or zip with pack.txt and pack.png.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;

public class class_285 {
    /** Name and the two description lines. */
    public String field_1137, field_1138 = "", field_1139 = "";
    /** The folder or zip; null for the default pack. */
    public final File file;
    /** The pack's icon (pack.png), or null. */
    public BufferedImage icon;
    private int iconTexture = -1;

    public class_285(File file) {
        this.file = file;
        field_1137 = file == null ? "Default" : file.getName();
        if (file == null) {
            field_1138 = "The default look of Minecraft";
            return;
        }
        byte[] text = read("pack.txt"), png = read("pack.png");
        if (text != null) {
            String[] lines = new String(text, StandardCharsets.UTF_8).split("\r?\n");
            field_1138 = lines.length > 0 ? lines[0] : "";
            field_1139 = lines.length > 1 ? lines[1] : "";
        }
        try {
            icon = png == null ? null : ImageIO.read(new ByteArrayInputStream(png));
        } catch (java.io.IOException e) {
            icon = null;
        }
    }

    /** A file of the pack, or null. */
    private byte[] read(String name) {
        try {
            if (file.isDirectory()) {
                File f = new File(file, name);
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry entry = zip.getEntry(name);
                return entry == null ? null : zip.getInputStream(entry).readAllBytes();
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Binds the pack's icon (uploaded once), or a plain placeholder when it has none. */
    public void method_980(Minecraft minecraft) {
        if (icon != null && iconTexture < 0) {
            iconTexture = minecraft.field_2814.method_1088(icon);
        }
        minecraft.field_2814.method_1097(icon != null ? iconTexture : minecraft.field_2814.texture("/gui/unknown_pack.png"));
    }
}
