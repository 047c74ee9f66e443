/*
 * Drives the settings pages from the Mods button with clicks and slider drags, checking each
 * change against the saved animated_menu.properties. That file is read again on every check, so
 * each control is expected to save at once. setUp places a panorama pack and a font file in the
 * config directory before the game starts, so those selectors have a choice beyond the defaults.
 * Each page test ends with Done returning to a class_197 screen.
 */
package com.nortezo.animatedmenu.config;

import static com.nortezo.animatedmenu.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import net.minecraft.*;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.*;

/** The settings pages, opened with the title screen's Mods button, driven by clicks and drags. */
class ConfigPagesTest {
    static Minecraft mc;

    @BeforeAll
    static void setUp() throws Exception {
        // configDir() runs TestGame's static setup, which points the game at a fresh directory
        // before start() reads the config.
        Path pack = Files.createDirectories(configDir().resolve("animated_menu_panoramas/Alpha"));
        for (int i = 0; i < 6; i++) {
            // Six 2x2 files, panorama_0 to panorama_5, are written; type 1 is TYPE_INT_RGB.
            ImageIO.write(new BufferedImage(2, 2, 1), "png", pack.resolve("panorama_" + i + ".png").toFile());
        }
        // A one-byte Tiny.png is still enough for the UI Font selector to step to Tiny.
        Files.write(Files.createDirectories(configDir().resolve("animated_menu_fonts")).resolve("Tiny.png"), new byte[1]);
        mc = start();
    }

    static class_32 open(String page) {
        mc.method_2112(null);
        click(mc, "Mods");
        class_32 main = mc.field_2816;
        if (page != null) {
            click(mc, page);
        }
        // The main page is returned even when a subpage is opened, so backAndDone can check that
        // "< Main" leads back to this same instance.
        return main;
    }

    static Properties saved() throws Exception {
        Properties p = new Properties();
        p.load(new StringReader(Files.readString(configDir().resolve("animated_menu.properties"))));
        return p;
    }

    static String saved(String... keys) throws Exception {
        // Values are joined with single spaces in key order, and a missing key shows as null.
        return Arrays.stream(keys).map(saved()::getProperty).collect(Collectors.joining(" "));
    }

    static void flip(String label, String key) throws Exception {
        boolean was = Boolean.parseBoolean(saved(key));
        click(mc, label);
        assertEquals(String.valueOf(!was), saved(key), label);
        assertTrue(button(mc.field_2816, label).field_1372.endsWith(was ? "OFF" : "ON"));
    }

    // Press at the left end, drag to the knob offset, release, move away.
    static void drag(String label, int offset, String key, float value, String shown) throws Exception {
        class_33 s = button(mc.field_2816, label);
        // The press lands at the slider's left end plus 1, and the knob offset counts from 4 past
        // that edge; Hover Scale at offset 96 gives 1.50x.
        int x = s.field_1370 + 4 + offset, y = s.field_1371 + 10;
        mc.field_2816.mouseClicked(s.field_1370 + 1, y, 0);
        frames(mc, 3, x, y);
        // The value must already be saved while the button is still held.
        assertEquals(value, Float.parseFloat(saved(key)), 0.01F, label);
        assertEquals(label + ": " + shown, s.field_1372);
        mc.field_2816.mouseReleased(x, y, 0);
        // Moving 60 left after the release must leave the label unchanged, which shows the drag
        // ended.
        frames(mc, 2, x - 60, y);
        assertEquals(label + ": " + shown, s.field_1372);
    }

    static void backAndDone(class_32 main, String page) {
        click(mc, "< Main");
        assertSame(main, mc.field_2816);
        click(mc, page);
        click(mc, "Done");
        assertInstanceOf(class_197.class, mc.field_2816);
    }

    @Test
    void mainPage() throws Exception {
        class_32 main = open(null);
        drag("Hover Scale", 96, "hoverScale", 1.5F, "1.50x");
        drag("Hover Duration", 44, "hoverDurationSeconds", 0.5F, "0.50s");
        drag("Nearby Push Radius", 96, "pushRadius", 210, "210px");
        drag("Logo Start Offset", 96, "logoStartOffset", -180, "-180px");
        drag("Logo Slide Duration", 143, "logoSlideDurationSeconds", 1.5F, "1.50s");
        flip("Button Animations", "buttonAnimationEnabled");
        flip("Main Menu Logo Slide", "logoSlideEnabled");
        // One click each steps to WAVE, GREEN, some cursor other than __vanilla__, and Tiny. The
        // cursor is only checked to differ because its next id depends on which cursor files
        // exist.
        for (String label : new String[]{"Splash Text Effect", "Splash Text Color", "Menu Cursor", "UI Font"}) {
            click(mc, label);
        }
        assertEquals("WAVE GREEN Tiny", saved("splashTextEffect", "splashTextColor", "uiFontId"));
        assertNotEquals("__vanilla__", saved("cursorSprite"));
        class_34 font = mc.field_2815;
        click(mc, "Reset");
        assertEquals("1.1 true VANILLA __default__ __vanilla__", saved("hoverScale", "logoSlideEnabled", "splashTextEffect", "uiFontId", "cursorSprite"));
        // Reset must put a new object in mc.field_2815.
        assertNotSame(font, mc.field_2815);
        // button throws unless a label matches, so these lines check that the main page's labels
        // show the defaults again.
        button(main, "Hover Scale: 1.10x");
        button(main, "UI Font: Default");
        click(mc, "Done");
        assertInstanceOf(class_197.class, mc.field_2816);
    }

    @Test
    void panoramaPageAndItsInactiveControls() throws Exception {
        class_32 main = open("Panorama Settings");
        String pack = saved("mainMenuPanorama");
        click(mc, "Panorama Pack");
        assertNotEquals(pack, saved("mainMenuPanorama"));
        flip("Start From Opposite Side", "mainMenuPanoramaStartOppositeSide");
        drag("Panorama Speed", 96, "mainMenuPanoramaSpeed", 2, "2.00x");
        flip("Reverse Horizontal Scroll", "mainMenuPanoramaReverseHorizontal");
        flip("Reverse Vertical Scroll", "mainMenuPanoramaReverseVertical");
        flip("Main Menu Panorama", "mainMenuPanoramaEnabled");
        // With the panorama off, clicking the other five controls and rendering must leave the
        // saved file equal to this snapshot.
        Properties off = saved();
        for (String label : new String[]{"Panorama Pack", "Start From", "Panorama Speed", "Reverse Horizontal", "Reverse Vertical"}) {
            click(mc, label);
        }
        frames(mc, 2, 0, 0);
        assertEquals(off, saved());
        flip("Main Menu Panorama", "mainMenuPanoramaEnabled");
        backAndDone(main, "Panorama Settings");
    }

    @Test
    void tweaksPage() throws Exception {
        class_32 main = open("In-Game Tweaks");
        flip("Hide Inventory Crafting Label", "hideInventoryCraftingLabel");
        flip("Remove All Container UI Texts", "hideContainerUiText");
        flip("TAB Player Faces", "tabPlayerFacesEnabled");
        flip("Hide Sleeping Player Skin", "hideSleepingPlayerSkin");
        String color = saved("containerTextColor");
        click(mc, "Container Text Color");
        // The colour must advance by exactly one ContainerTextColor.next() step.
        assertEquals(AnimatedMenuConfig.ContainerTextColor.valueOf(color).next().name(), saved("containerTextColor"));
        backAndDone(main, "In-Game Tweaks");
    }
}
