/*
 * Lists font ids and loads font images for the menu, rescanning the disk on every call instead of
 * caching. The id list always starts with DEFAULT_FONT_ID, then holds PNG names from the mod's
 * bundled fonts directory and then from a folder under the loader's config directory. Ids that
 * differ only in case are merged, and the first spelling wins. normalizeFontId maps any requested
 * id onto that list, and nextFontId and getDisplayName build on it. getSelectedFontStream returns
 * the bytes of the first valid 128x128 PNG for the configured id, or null for the default font.
 */
package com.nortezo.animatedmenu.font;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_34;
import net.minecraft.class_564;
import net.minecraft.client.Minecraft;

public final class AnimatedMenuFontManager {
	/**
	 * Sentinel for "no custom font": it is always the first listed id, and getSelectedFontStream
	 * returns null for it.
	 */
	public static final String DEFAULT_FONT_ID = "__default__";
	private static final String MOD_ID = "animated_menu";
	private static final String BUNDLED_FONTS_PATH = "assets/animated_menu/fonts";
	private static final String FONT_FOLDER_NAME = "animated_menu_fonts";
	/**
	 * Width and height in pixels must both equal this, or the image is rejected.
	 */
	private static final int REQUIRED_FONT_SIZE = 128;

	private AnimatedMenuFontManager() {
	}

	/**
	 * Only resolves the path; ensureFontsDirectory is what creates it.
	 */
	public static Path getFontsDirectory() {
		return FabricLoader.getInstance().getConfigDir().resolve(FONT_FOLDER_NAME);
	}

	/**
	 * Failures are swallowed; a missing folder then just yields no user ids, because the collector
	 * checks isDirectory.
	 */
	public static void ensureFontsDirectory() {
		try {
			Files.createDirectories(getFontsDirectory());
		} catch (Exception ignored) {
		}
	}

	/**
	 * Because of this order, a user file "Pixel.png" is hidden when the bundled fonts already
	 * contain "pixel.png". The result is never empty, since the default id is added to an empty
	 * list.
	 */
	public static List<String> getAvailableFontIds() {
		ensureFontsDirectory();

		List<String> ids = new ArrayList<>();
		animatedMenu$appendUnique(ids, DEFAULT_FONT_ID);

		// A missing bundled directory becomes null, which the collector turns into an empty list.
		animatedMenu$collectFontIdsFromDirectory(animatedMenu$getBundledFontsDirectory().orElse(null))
			.forEach(fontId -> animatedMenu$appendUnique(ids, fontId));

		animatedMenu$collectFontIdsFromDirectory(getFontsDirectory())
			.forEach(fontId -> animatedMenu$appendUnique(ids, fontId));

		return ids;
	}

	/**
	 * Example: with "pixel" listed, "pixel" matches exactly, "PIXEL" matches on the second pass,
	 * and "missing" falls back to the default id.
	 */
	public static String normalizeFontId(String id) {
		List<String> available = getAvailableFontIds();
		if (id == null || id.isBlank()) {
			return DEFAULT_FONT_ID;
		}

		for (String candidate : available) {
			if (candidate.equals(id)) {
				return candidate;
			}
		}

		for (String candidate : available) {
			if (candidate.equalsIgnoreCase(id)) {
				return candidate;
			}
		}

		return DEFAULT_FONT_ID;
	}

	/**
	 * Wraps around: with [__default__, a, b], "b" sits at index 2 and (2+1)%3 gives __default__,
	 * while an unknown id normalizes to index 0 and yields "a".
	 */
	public static String nextFontId(String currentId) {
		List<String> available = getAvailableFontIds();
		if (available.isEmpty()) {
			return DEFAULT_FONT_ID;
		}

		int index = available.indexOf(normalizeFontId(currentId));
		if (index < 0) {
			index = 0;
		}

		return available.get((index + 1) % available.size());
	}

	public static String getDisplayName(String id) {
		if (DEFAULT_FONT_ID.equals(normalizeFontId(id))) {
			return "Default";
		}
		return normalizeFontId(id);
	}

	/**
	 * The user folder is checked first, so a user file overrides a bundled font of the same name;
	 * each returned stream wraps its own byte array.
	 */
	public static InputStream getSelectedFontStream() {
		String selectedFontId = normalizeFontId(AnimatedMenuConfig.get().getUiFontId());
		if (DEFAULT_FONT_ID.equals(selectedFontId)) {
			return null;
		}

		byte[] fileFont = animatedMenu$readValidFont(getFontsDirectory().resolve(selectedFontId + ".png"));
		if (fileFont != null) {
			return new ByteArrayInputStream(fileFont);
		}

		byte[] bundledFont = animatedMenu$getBundledFontsDirectory()
			.map(path -> path.resolve(selectedFontId + ".png"))
			.map(AnimatedMenuFontManager::animatedMenu$readValidFont)
			.orElse(null);
		if (bundledFont != null) {
			return new ByteArrayInputStream(bundledFont);
		}

		// Last fallback for when the loader reports no bundled directory path but the resource is
		// still on the class path.
		byte[] classpathFont = animatedMenu$readBundledFontFromClasspath(selectedFontId);
		if (classpathFont != null) {
			return new ByteArrayInputStream(classpathFont);
		}

		return null;
	}

	private static Optional<Path> animatedMenu$getBundledFontsDirectory() {
		return FabricLoader.getInstance()
			.getModContainer(MOD_ID)
			.flatMap(AnimatedMenuFontManager::animatedMenu$findBundledFontsPath);
	}

	/**
	 * Tries findPath with and without a trailing slash, then each root from getRootPaths, and
	 * returns the first hit; any Throwable ends the search with an empty result.
	 */
	private static Optional<Path> animatedMenu$findBundledFontsPath(ModContainer container) {
		try {
			Optional<Path> direct = container.findPath(BUNDLED_FONTS_PATH);
			if (direct.isPresent()) {
				return direct;
			}

			Optional<Path> withSlash = container.findPath(BUNDLED_FONTS_PATH + "/");
			if (withSlash.isPresent()) {
				return withSlash;
			}

			try {
				// Invoked by reflection, so if the container has no such method the exception is
				// swallowed and the search falls through to empty.
				Object roots = container.getClass().getMethod("getRootPaths").invoke(container);
				if (roots instanceof Collection<?>) {
					for (Object root : (Collection<?>) roots) {
						if (root instanceof Path rootPath) {
							Path candidate = rootPath.resolve(BUNDLED_FONTS_PATH);
							if (Files.isDirectory(candidate)) {
								return Optional.of(candidate);
							}
						}
					}
				}
			} catch (Throwable ignored) {
			}
		} catch (Throwable ignored) {
		}

		return Optional.empty();
	}

	/**
	 * Returns names without ".png", sorted case-insensitively; a null or non-directory path gives
	 * an empty list, and an I/O failure keeps whatever was added before it.
	 */
	private static List<String> animatedMenu$collectFontIdsFromDirectory(Path directory) {
		List<String> ids = new ArrayList<>();
		if (directory == null || !Files.isDirectory(directory)) {
			return ids;
		}

		try (Stream<Path> pathStream = Files.list(directory)) {
			pathStream
				.filter(Files::isRegularFile)
				.map(path -> path.getFileName().toString())
				.filter(name -> name.toLowerCase(Locale.ROOT).endsWith(".png"))
				.sorted(String::compareToIgnoreCase)
				.map(name -> name.substring(0, name.length() - 4))
				.forEach(fontName -> {
					if (!ids.contains(fontName)) {
						ids.add(fontName);
					}
				});
		} catch (Exception ignored) {
		}

		return ids;
	}

	private static void animatedMenu$appendUnique(List<String> ids, String fontId) {
		for (String existing : ids) {
			if (existing.equalsIgnoreCase(fontId)) {
				return;
			}
		}
		ids.add(fontId);
	}

	/**
	 * Returns null for a missing, empty, undecodable or wrongly sized file; ImageIO.read returns
	 * null for formats it cannot read.
	 */
	private static byte[] animatedMenu$readValidFont(Path fontPath) {
		if (fontPath == null || !Files.isRegularFile(fontPath)) {
			return null;
		}

		try {
			byte[] data = Files.readAllBytes(fontPath);
			if (data.length == 0) {
				return null;
			}

			// Decoding from the bytes already read means the file is read once, and the bytes
			// returned are the ones that were checked.
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null || image.getWidth() != REQUIRED_FONT_SIZE || image.getHeight() != REQUIRED_FONT_SIZE) {
				return null;
			}

			return data;
		} catch (Exception ignored) {
			return null;
		}
	}

	private static byte[] animatedMenu$readBundledFontFromClasspath(String fontId) {
		// The leading slash makes Class.getResourceAsStream resolve from the class path root
		// instead of this class's package.
		String resourcePath = "/assets/" + MOD_ID + "/fonts/" + fontId + ".png";
		try (InputStream stream = AnimatedMenuFontManager.class.getResourceAsStream(resourcePath)) {
			if (stream == null) {
				return null;
			}

			byte[] data = stream.readAllBytes();
			if (data.length == 0) {
				return null;
			}

			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null || image.getWidth() != REQUIRED_FONT_SIZE || image.getHeight() != REQUIRED_FONT_SIZE) {
				return null;
			}

			return data;
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Does nothing unless minecraft, field_2814 and field_2824 are all non-null. It replaces
	 * field_2815 with a new class_34 built on "/font/default.png". If field_2816 is set, it then
	 * calls method_125 with values taken from a class_564.
	 */
	public static void applySelectedFont(Minecraft minecraft) {
		if (minecraft == null || minecraft.field_2814 == null || minecraft.field_2824 == null) {
			return;
		}

		try {
			minecraft.field_2815 = new class_34(minecraft.field_2824, "/font/default.png", minecraft.field_2814);
		} catch (Throwable ignored) {
			// Resets and saves the font choice before retrying, so the stored id no longer names a
			// failing font.
			AnimatedMenuConfig config = AnimatedMenuConfig.get();
			config.setUiFontId(DEFAULT_FONT_ID);
			config.save();
			minecraft.field_2815 = new class_34(minecraft.field_2824, "/font/default.png", minecraft.field_2814);
		}

		if (minecraft.field_2816 != null) {
			class_564 scaler = new class_564(minecraft.field_2824, minecraft.field_2802, minecraft.field_2803);
			minecraft.field_2816.method_125(minecraft, scaler.method_1857(), scaler.method_1858());
		}
	}
}
