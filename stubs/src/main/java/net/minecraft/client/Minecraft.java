// Stand-in for the game (net.minecraft.client.Minecraft): window, start-up, screens, world and player, ticks and the frame loop.
package net.minecraft.client;

import java.io.File;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_127;
import net.minecraft.class_18;
import net.minecraft.class_197;
import net.minecraft.class_219;
import net.minecraft.class_303;
import net.minecraft.class_32;
import net.minecraft.class_322;
import net.minecraft.class_34;
import net.minecraft.class_40;
import net.minecraft.class_471;
import net.minecraft.class_525;
import net.minecraft.class_54;
import net.minecraft.class_555;
import net.minecraft.class_564;
import net.minecraft.class_585;
import net.minecraft.class_588;
import net.minecraft.class_591;
import net.minecraft.class_76;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    public class_76 field_2814;
    public class_34 field_2815;
    public class_32 field_2816;
    public class_322 field_2824;
    public int field_2802 = 854, field_2803 = 720;
    public class_18 field_2804;
    public class_471 field_2805;
    public class_40 field_2806;
    public class_127 field_2807;
    public class_303 field_2768;
    public class_555 gameRenderer;
    public class_588 inGameHud;
    /** The network handler while connected, else null. */
    public class_219 networkHandler;
    /** Cleared to end the loop (the title screen's Quit). */
    public volatile boolean running = true;
    private long lastTick;

    public Minecraft() {
        FabricLoader.setGameInstance(this);
    }

    /** The game folder, as the loader gives it. */
    public static File method_2123() {
        return FabricLoader.getInstance().getGameDir().toFile();
    }

    /** Start-up: the window (unless one exists), options, textures, text, packs, renderers, HUD, title screen. */
    public void method_2106() {
        try {
            if (!Display.isCreated()) {
                Display.setDisplayMode(new DisplayMode(field_2802, field_2803));
                Display.setTitle("Minecraft Beta 1.7.3 (stand-in)");
                Display.create();
            }
        } catch (LWJGLException e) {
            throw new IllegalStateException(e);
        }
        field_2802 = Display.getWidth();
        field_2803 = Display.getHeight();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        field_2824 = new class_322();
        field_2814 = new class_76();
        field_2815 = new class_34(field_2824, "/font/default.png", field_2814);
        field_2768 = new class_303(new File(method_2123(), "texturepacks"));
        field_2805 = new class_471(this);
        gameRenderer = new class_555(this);
        inGameHud = new class_588(this);
        method_2112(new class_197());
    }

    /** Opens a screen at the scaled window size; null closes it (back to the title screen without a world). */
    public void method_2112(class_32 screen) {
        if (screen == null && field_2804 == null) {
            screen = new class_197();
        }
        field_2816 = screen;
        if (screen != null) {
            class_564 scaler = new class_564(field_2824, field_2802, field_2803);
            screen.method_125(this, scaler.method_1857(), scaler.method_1858());
        }
    }

    /** One tick. */
    public void method_2137() {
        if (networkHandler != null) {
            networkHandler.tick();
        }
        if (field_2816 != null) {
            field_2816.tick();
        }
    }

    /** Stops: the window goes. */
    public void method_2129() {
        running = false;
        if (Display.isCreated()) {
            Display.destroy();
        }
    }

    /** Starts (or opens) the world in <game dir>/saves/<save> (its name kept in level.properties) with a player. */
    public void method_2120(String save, String name, long seed) {
        File dir = new File(new File(method_2123(), "saves"), save);
        class_591.write(dir, "LevelName", name);
        class_18 world = new class_18(dir, name, seed);
        method_2115(world, "Loading level", new class_40(world, "Player"));
    }

    /** Sets the world and its player (null leaves the world) and closes the open screen. */
    public void method_2115(class_18 world, String message, class_54 player) {
        field_2804 = world;
        field_2806 = player instanceof class_40 p ? p : null;
        field_2807 = player;
        method_2112(null);
    }

    public class_219 method_2145() {
        return networkHandler;
    }

    public boolean method_2138() {
        return field_2804 != null && field_2804.isRemote;
    }

    /** Draws a frame into the current GL context: the world (when set), then the open screen. The drawing records start empty. */
    public void render(int mouseX, int mouseY, float partial) {
        class_34.drawn.clear();
        if (gameRenderer != null) {
            gameRenderer.playerRenderer.drawn.clear();
        }
        GL11.glViewport(0, 0, field_2802, field_2803);
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        if (field_2804 != null && gameRenderer != null) {
            gameRenderer.method_1844(partial);
        }
        if (field_2816 != null) {
            class_564 scaler = new class_564(field_2824, field_2802, field_2803);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glLoadIdentity();
            GL11.glOrtho(0, scaler.method_1857(), scaler.method_1858(), 0, 1000, 3000);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glLoadIdentity();
            GL11.glTranslatef(0, 0, -2000);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glColor4f(1, 1, 1, 1);
            field_2816.method_118(mouseX, mouseY, partial);
        }
    }

    /** One pass of the loop: mouse and key events to the open screen, due ticks, a frame, Display.update(). */
    public void runFrame() {
        class_564 scaler = new class_564(field_2824, field_2802, field_2803);
        int w = scaler.method_1857(), h = scaler.method_1858();
        while (Mouse.next()) {
            int x = Mouse.getEventX() * w / field_2802, y = h - Mouse.getEventY() * h / field_2803 - 1;
            if (Mouse.getEventButton() >= 0 && field_2816 != null) {
                if (Mouse.getEventButtonState()) {
                    field_2816.mouseClicked(x, y, Mouse.getEventButton());
                } else {
                    field_2816.mouseReleased(x, y, Mouse.getEventButton());
                }
            }
        }
        while (Keyboard.next()) {
            int key = Keyboard.getEventKey();
            if (!Keyboard.getEventKeyState()) {
                continue;
            }
            if (field_2816 != null) {
                field_2816.keyPressed(Keyboard.getEventCharacter(), key);
            } else if (key == Keyboard.KEY_ESCAPE) {
                method_2112(new class_525());
            } else if (key == Keyboard.KEY_E) {
                method_2112(new class_585());
            }
        }
        long now = System.nanoTime();
        if (lastTick == 0 || now - lastTick > 1_000_000_000L) {
            lastTick = now;
        }
        for (; now - lastTick >= 50_000_000L; lastTick += 50_000_000L) {
            method_2137();
        }
        render(Mouse.getX() * w / field_2802, h - Mouse.getY() * h / field_2803 - 1, (now - lastTick) / 5e7F);
        Display.update();
        Display.sync(60);
    }

    /** The game stand-in's start: window, start-up, title screen, the loop until the window is closed. */
    public static void main(String[] args) {
        Minecraft minecraft = new Minecraft();
        minecraft.method_2106();
        while (minecraft.running && !Display.isCloseRequested()) {
            minecraft.runFrame();
        }
        minecraft.method_2129();
        System.exit(0);
    }
}
