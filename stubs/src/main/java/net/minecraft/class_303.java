// Stand-in for the game's texture pack manager (class_303): default pack plus <game dir>/texturepacks.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_303 {
    /** The selected pack. */
    public class_285 field_1175;
    private final File dir;
    private final class_285 defaultPack = new class_285(null);
    private final Map<String, class_285> known = new HashMap<>();
    private List<class_285> packs = new ArrayList<>();

    public class_303(File dir) {
        this.dir = dir;
        field_1175 = defaultPack;
        method_998();
    }

    /** Rescans the folder; a pack already seen keeps its instance, a vanished selection falls back to the default. */
    public void method_998() {
        List<class_285> found = new ArrayList<>(List.of(defaultPack));
        File[] files = dir.listFiles(f -> f.isDirectory() || f.getName().toLowerCase().endsWith(".zip"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                found.add(known.computeIfAbsent(f.getName(), n -> new class_285(f)));
            }
        }
        known.values().retainAll(found);
        packs = found;
        if (!found.contains(field_1175)) {
            field_1175 = defaultPack;
        }
    }

    public List<class_285> method_1000() {
        return new ArrayList<>(packs);
    }

    /** Selects the pack; true when the selection changed. */
    public boolean method_999(class_285 pack) {
        if (pack == field_1175) {
            return false;
        }
        field_1175 = pack;
        return true;
    }
}
