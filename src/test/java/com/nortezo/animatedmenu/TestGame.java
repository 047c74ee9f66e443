package com.nortezo.animatedmenu;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_32;
import net.minecraft.class_33;
import net.minecraft.client.Minecraft;

/**
 * Test support: the game stand-in with the mod, in a temporary game directory of its own (each
 * test class runs in a JVM of its own). Touch it before anything reads the config.
 */
public final class TestGame {
    public static final Path GAME_DIR;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("animated_menu_game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("animated_menu.gameDir", GAME_DIR.toString());
    }

    private TestGame() {
    }

    public static Path configDir() {
        return GAME_DIR.resolve("config");
    }

    /** Starts the game stand-in: window, start-up, title screen. */
    public static Minecraft start() {
        Minecraft minecraft = new Minecraft();
        minecraft.method_2106();
        return minecraft;
    }

    /** Renders frames with the mouse at (x, y) in GUI coordinates, about 60 a second. */
    public static void frames(Minecraft minecraft, int count, int mouseX, int mouseY) {
        for (int i = 0; i < count; i++) {
            minecraft.render(mouseX, mouseY, 0.0F);
            sleep(16);
        }
    }

    /** The open screen's first button whose label starts with the prefix. */
    public static class_33 button(class_32 screen, String labelPrefix) {
        for (class_33 button : screen.buttons()) {
            if (button.field_1372 != null && button.field_1372.startsWith(labelPrefix)) {
                return button;
            }
        }
        throw new AssertionError("no button \"" + labelPrefix + "\" on " + screen.getClass().getSimpleName());
    }

    /** A press and release in the middle of the button's row, as a user clicks it. */
    public static void click(Minecraft minecraft, class_33 button) {
        int x = button.field_1370 + 4;
        int y = button.field_1371 + 4;
        minecraft.field_2816.mouseClicked(x, y, 0);
        minecraft.field_2816.mouseReleased(x, y, 0);
    }

    /** Clicks the open screen's button with that label prefix. */
    public static void click(Minecraft minecraft, String labelPrefix) {
        click(minecraft, button(minecraft.field_2816, labelPrefix));
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
