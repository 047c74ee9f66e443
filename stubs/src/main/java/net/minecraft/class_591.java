// Stand-in for a save's summary (class_591): folder, name, last played, size, conversion flag.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

/** Read from the save folder: size and newest file time, and level.properties (LevelName, NeedsConversion) when present. */
public class class_591 {
    private final String folder, name;
    private final long lastPlayed, size;
    private final boolean convert;

    public class_591(File dir) {
        Properties p = level(dir);
        long bytes = 0, time = dir.lastModified();
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            for (File f : files.map(Path::toFile).filter(File::isFile).toList()) {
                bytes += f.length();
                time = Math.max(time, f.lastModified());
            }
        } catch (IOException | java.io.UncheckedIOException ignored) {
        }
        folder = dir.getName();
        name = p.getProperty("LevelName", folder);
        lastPlayed = time;
        size = bytes;
        convert = Boolean.parseBoolean(p.getProperty("NeedsConversion"));
    }

    static Properties level(File dir) {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(new File(dir, "level.properties").toPath())) {
            p.load(in);
        } catch (IOException ignored) {
        }
        return p;
    }

    /** Sets a key of the save's level.properties. */
    public static void write(File dir, String key, String value) {
        Properties p = level(dir);
        p.setProperty(key, value);
        dir.mkdirs();
        try (Writer out = Files.newBufferedWriter(new File(dir, "level.properties").toPath())) {
            p.store(out, null);
        } catch (IOException ignored) {
        }
    }

    public String method_1956() {
        return folder;
    }

    /** The world's name. */
    public String method_1958() {
        return name;
    }

    public long method_1961() {
        return lastPlayed;
    }

    public long method_1959() {
        return size;
    }

    public boolean method_1960() {
        return convert;
    }
}
