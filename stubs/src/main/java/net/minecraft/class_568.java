// Stand-in for the game's world list (class_568): the saves of <game dir>/saves and the world buttons.
package net.minecraft;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;

public class class_568 extends class_32 {
    private final class_32 parent;
    private final DateFormat field_2433 = new SimpleDateFormat();
    /** Selected save, -1 for none. */
    private int field_2435 = -1;
    /** The saves (class_591), newest first. */
    private List field_2436;
    /** Prefix of an unnamed world, and the conversion line. */
    private String field_2438, field_2439;
    /** Play, Rename and Delete: active only with a selection. */
    private class_33 field_2441, field_2442, field_2443;

    public class_568(class_32 parent) {
        this.parent = parent;
    }

    @Override
    public void method_119() {
        field_2438 = "World";
        field_2439 = "Must be converted!";
        File[] dirs = new File(Minecraft.method_2123(), "saves").listFiles(File::isDirectory);
        List<class_591> saves = new ArrayList<>();
        for (File dir : dirs == null ? new File[0] : dirs) {
            saves.add(new class_591(dir));
        }
        saves.sort(Comparator.comparingLong(class_591::method_1961).reversed());
        field_2436 = saves;
        int x = field_152 / 2, y = field_153;
        field_154.add(field_2441 = new class_33(1, x - 154, y - 52, 150, 20, "Play Selected World"));
        field_154.add(field_2442 = new class_33(6, x - 154, y - 28, 70, 20, "Rename"));
        field_154.add(field_2443 = new class_33(2, x - 74, y - 28, 70, 20, "Delete"));
        field_154.add(new class_33(3, x + 4, y - 52, 150, 20, "Create New World"));
        field_154.add(new class_33(0, x + 4, y - 28, 150, 20, "Cancel"));
        boolean selected = field_2435 >= 0 && field_2435 < saves.size();
        field_2441.field_1374 = field_2442.field_1374 = field_2443.field_1374 = selected;
    }

    /** Name of the save at index i. */
    protected String method_1889(int i) {
        return ((class_591) field_2436.get(i)).method_1958();
    }

    @Override
    protected void method_120(class_33 button) {
        class_591 save = field_2435 >= 0 && field_2435 < field_2436.size() ? (class_591) field_2436.get(field_2435) : null;
        if (button.field_1373 == 0) {
            field_151.method_2112(parent);
        } else if (button.field_1373 == 3) {
            field_151.method_2112(new class_180(this));
        } else if (save != null && button.field_1373 == 1) {
            field_151.method_2120(save.method_1956(), method_1889(field_2435), 0L);
        } else if (save != null && button.field_1373 == 6) {
            field_151.method_2112(new class_341(this, save.method_1956()));
        } else if (save != null && button.field_1373 == 2) {
            try (Stream<Path> files = Files.walk(new File(new File(Minecraft.method_2123(), "saves"), save.method_1956()).toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (java.io.IOException ignored) {
            }
            field_2435 = -1;
            field_151.method_2112(this);
        }
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        this.method_1934(field_156, "Select World", field_152 / 2, 20, 0xFFFFFF);
        for (int i = 0; i < field_2436.size(); i++) {
            class_591 save = (class_591) field_2436.get(i);
            int y = 36 + i * 24;
            this.method_1937(field_156, method_1889(i), field_152 / 2 - 100, y, i == field_2435 ? 0xFFFFA0 : 0xFFFFFF);
            this.method_1937(field_156, save.method_1956() + " (" + field_2433.format(save.method_1961()) + ")", field_152 / 2 - 100, y + 10, 0x808080);
        }
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
