// Stand-in for the game's texture pack screen (class_194): the packs one a line, rescanned every second.
package net.minecraft;

import java.io.File;
import java.util.List;
import net.minecraft.client.Minecraft;

/**
 * Lists the packs as text lines with the selected one in white; Done reloads textures and returns
 * to the parent.
 */
public class class_194 extends class_32 {
    private final class_32 parent;
    /** Ticks until the next rescan. */
    private int field_704;

    public class_194(class_32 parent) {
        this.parent = parent;
    }

    @Override
    public void method_119() {
        class_300 t = class_300.method_992();
        field_154.add(new class_33(5, field_152 / 2 - 154, field_153 - 48, 150, 20, t.method_993("texturePack.openFolder")));
        field_154.add(new class_33(6, field_152 / 2 + 4, field_153 - 48, 150, 20, t.method_993("gui.done")));
    }

    @Override
    protected void method_120(class_33 button) {
        if (button.field_1373 == 5) {
            // The game also opens this folder in the system file browser, but this stub only
            // creates it.
            new File(Minecraft.method_2123(), "texturepacks").mkdirs();
        } else if (button.field_1373 == 6) {
            field_151.field_2814.method_1096();
            field_151.method_2112(parent);
        }
    }

    @Override
    public void tick() {
        field_704--;
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        if (field_704 <= 0) {
            field_151.field_2768.method_998();
            field_704 += 20;
        }
        List<class_285> packs = field_151.field_2768.method_1000();
        for (int i = 0; i < packs.size(); i++) {
            class_285 pack = packs.get(i);
            int color = pack == field_151.field_2768.field_1175 ? 0xFFFFFF : 0x808080;
            this.method_1937(field_156, pack.field_1137 + "  " + pack.field_1138, 20, 36 + i * 12, color);
        }
        class_300 t = class_300.method_992();
        this.method_1934(field_156, t.method_993("texturePack.title"), field_152 / 2, 16, 0xFFFFFF);
        this.method_1934(field_156, t.method_993("texturePack.folderInfo"), field_152 / 2 - 77, field_153 - 26, 0x808080);
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
