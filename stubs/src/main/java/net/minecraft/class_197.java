// Stand-in for the game's title screen (class_197): logo, splash, Singleplayer, Mods, Texture Packs, Quit.
package net.minecraft;

import io.github.prospector.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.opengl.GL11;

/**
 * Picks a splash line, with a fixed line on two dates, then draws the two logo halves and a
 * pulsing splash scaled to its width.
 */
public class class_197 extends class_32 {
    private String field_718 = "missingno";

    public class_197() {
        try (InputStream in = class_197.class.getResourceAsStream("/title/splashes.txt")) {
            if (in != null) {
                List<String> lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                        .filter(l -> !l.isBlank()).toList();
                field_718 = lines.isEmpty() ? field_718 : lines.get(new Random().nextInt(lines.size()));
            }
        } catch (java.io.IOException ignored) {
        }
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.MONTH) == Calendar.DECEMBER && now.get(Calendar.DAY_OF_MONTH) == 24) {
            field_718 = "Merry X-mas!";
        } else if (now.get(Calendar.MONTH) == Calendar.JANUARY && now.get(Calendar.DAY_OF_MONTH) == 1) {
            field_718 = "Happy new year!";
        }
    }

    @Override
    public void method_119() {
        int y = field_153 / 4 + 48;
        // The game's title screen also has Multiplayer and Options buttons, and one "Mods and
        // Texture Packs" button where this stub has two.
        field_154.add(new class_33(1, field_152 / 2 - 100, y, 200, 20, "Singleplayer"));
        field_154.add(new class_33(2, field_152 / 2 - 100, y + 24, 200, 20, "Mods"));
        field_154.add(new class_33(3, field_152 / 2 - 100, y + 48, 200, 20, "Texture Packs"));
        field_154.add(new class_33(4, field_152 / 2 - 100, y + 84, 200, 20, "Quit Game"));
    }

    @Override
    protected void method_120(class_33 button) {
        if (button.field_1373 == 1) {
            field_151.method_2112(new class_568(this));
        } else if (button.field_1373 == 2) {
            List<ModMenuApi> mods = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
            if (!mods.isEmpty()) {
                field_151.method_2112(mods.get(0).getConfigScreenFactory().apply(this));
            }
        } else if (button.field_1373 == 3) {
            field_151.method_2112(new class_194(this));
        } else if (button.field_1373 == 4) {
            field_151.running = false;
        }
    }

    /** The y of this screen's last two textured quads (the logo's parts), for a run to read. */
    public final int[] logoY = new int[2];
    private int quads;

    @Override
    public void method_1936(int x, int y, int u, int v, int w, int h) {
        logoY[quads++ & 1] = y;
        super.method_1936(x, y, u, v, w, h);
    }

    @Override
    public void method_118(int mouseX, int mouseY, float tickDelta) {
        this.method_134();
        field_151.field_2814.method_1097(field_151.field_2814.texture("/title/mclogo.png"));
        GL11.glColor4f(1, 1, 1, 1);
        int x = field_152 / 2 - 137;
        this.method_1936(x, 30, 0, 0, 155, 44);
        this.method_1936(x + 155, 30, 0, 45, 155, 44);
        GL11.glPushMatrix();
        GL11.glTranslatef(field_152 / 2 + 90, 70, 0);
        GL11.glRotatef(-20, 0, 0, 1);
        float scale = 1.8F - Math.abs((float) Math.sin(System.currentTimeMillis() % 1000L / 1000F * Math.PI * 2) * 0.1F);
        scale = scale * 100 / (field_156.method_1901(field_718) + 32);
        GL11.glScalef(scale, scale, scale);
        this.method_1934(field_156, field_718, 0, -8, 0xFFFF00);
        GL11.glPopMatrix();
        this.method_1937(field_156, "Minecraft Beta 1.7.3", 2, 2, 0x505050);
        super.method_118(mouseX, mouseY, tickDelta);
    }
}
