package com.nortezo.animatedmenu.cursor;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Cursor;
import org.lwjgl.input.Mouse;

/**
 * Lists, resolves and shows the selectable menu cursors. An id is a PNG file name without its
 * extension, and VANILLA_CURSOR_ID means the system pointer, which has no file.
 */
public final class MenuCursorManager {
	public static final String VANILLA_CURSOR_ID = "__vanilla__";
	private static final String MOD_ID = "animated_menu";
	private static final String BUNDLED_CURSORS_PATH = "assets/animated_menu/cursors";
	private static final String CURSOR_FOLDER_NAME = "animated_menu_cursors";

	/**
	 * The id the built cursor was made from; builtCursor is null when that image was unreadable.
	 */
	private static String builtCursorId;
	private static Cursor builtCursor;
	private static Cursor shownCursor;

	private MenuCursorManager() {
	}

	public static Path getCursorsDirectory() {
		return FabricLoader.getInstance().getConfigDir().resolve(CURSOR_FOLDER_NAME);
	}

	public static void ensureCursorsDirectory() {
		try {
			Files.createDirectories(getCursorsDirectory());
		} catch (Exception ignored) {
		}
	}

	/**
	 * The order sets the cycling order: vanilla first, then bundled cursors, then user cursors. An
	 * id that matches an earlier one ignoring case is dropped.
	 */
	public static List<String> getAvailableCursorIds() {
		ensureCursorsDirectory();

		List<String> ids = new ArrayList<>();
		animatedMenu$appendUnique(ids, VANILLA_CURSOR_ID);

		animatedMenu$collectCursorIdsFromDirectory(animatedMenu$getBundledCursorsDirectory().orElse(null))
			.forEach(cursorId -> animatedMenu$appendUnique(ids, cursorId));

		animatedMenu$collectCursorIdsFromDirectory(getCursorsDirectory())
			.forEach(cursorId -> animatedMenu$appendUnique(ids, cursorId));

		return ids;
	}

	/**
	 * Tries an exact match first, then one that ignores case, and returns the listed spelling.
	 * Older configs stored CursorSprite names, which map to that sprite's file. Null, blank or
	 * unknown ids give the vanilla cursor.
	 */
	public static String normalizeCursorId(String id) {
		if (id == null || id.isBlank()) {
			return VANILLA_CURSOR_ID;
		}

		List<String> available = getAvailableCursorIds();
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

		AnimatedMenuConfig.CursorSprite sprite = AnimatedMenuConfig.CursorSprite.fromString(id, null);
		if (sprite == null || sprite.getFileName() == null) {
			return VANILLA_CURSOR_ID;
		}

		String spriteId = sprite.getFileName().substring(0, sprite.getFileName().length() - 4);
		for (String candidate : available) {
			if (candidate.equalsIgnoreCase(spriteId)) {
				return candidate;
			}
		}

		return VANILLA_CURSOR_ID;
	}

	public static String nextCursorId(String currentId) {
		List<String> available = getAvailableCursorIds();

		// An unknown id becomes vanilla at index 0, so the next id is the first file cursor.
		int index = Math.max(0, available.indexOf(normalizeCursorId(currentId)));
		return available.get((index + 1) % available.size());
	}

	public static String getDisplayName(String id) {
		String normalized = normalizeCursorId(id);
		return VANILLA_CURSOR_ID.equals(normalized) ? "Vanilla" : normalized;
	}

	/**
	 * Shows the chosen cursor while a screen is open and the system pointer otherwise. The cursor
	 * is built once per chosen image and kept; nothing happens while the mouse isn't created.
	 */
	public static void sync(Minecraft minecraft) {
		if (!Mouse.isCreated()) {
			return;
		}

		Cursor wanted = null;
		if (minecraft != null && minecraft.field_2816 != null) {
			String cursorId = AnimatedMenuConfig.get().getCursorSpriteId();
			if (!VANILLA_CURSOR_ID.equals(cursorId)) {
				if (!cursorId.equals(builtCursorId)) {
					animatedMenu$destroyBuiltCursor();
					builtCursor = animatedMenu$buildCursor(cursorId);
					builtCursorId = cursorId;
				}
				wanted = builtCursor;
			}
		}

		animatedMenu$show(wanted);
	}

	/**
	 * Back to the system pointer, and the built cursor is freed.
	 */
	public static void reset() {
		if (Mouse.isCreated()) {
			animatedMenu$show(null);
		}
		animatedMenu$destroyBuiltCursor();
	}

	private static void animatedMenu$show(Cursor cursor) {
		if (cursor == shownCursor) {
			return;
		}

		try {
			Mouse.setNativeCursor(cursor);
			shownCursor = cursor;
		} catch (Exception ignored) {
		}
	}

	private static void animatedMenu$destroyBuiltCursor() {
		if (builtCursor != null) {
			if (shownCursor == builtCursor && Mouse.isCreated()) {
				animatedMenu$show(null);
			}
			builtCursor.destroy();
		}
		builtCursor = null;
		builtCursorId = null;
	}

	/**
	 * Null for an unreadable image or a system without native cursors. The image is scaled into the
	 * sizes the system allows, and rows are flipped because LWJGL counts them from the bottom, so
	 * the hotspot at the image's top-left is (0, size - 1).
	 */
	private static Cursor animatedMenu$buildCursor(String cursorId) {
		try {
			BufferedImage image = animatedMenu$readCursorImage(cursorId);
			if (image == null || (Cursor.getCapabilities() & Cursor.CURSOR_ONE_BIT_TRANSPARENCY) == 0) {
				return null;
			}

			int size = Math.max(Cursor.getMinCursorSize(), Math.min(Cursor.getMaxCursorSize(), Math.max(image.getWidth(), image.getHeight())));
			BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			scaled.createGraphics().drawImage(image, 0, 0, size, size, null);

			IntBuffer pixels = BufferUtils.createIntBuffer(size * size);
			for (int y = size - 1; y >= 0; y--) {
				for (int x = 0; x < size; x++) {
					pixels.put(scaled.getRGB(x, y));
				}
			}
			pixels.flip();
			return new Cursor(size, size, 0, size - 1, 1, pixels, null);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Lookup goes user directory, then bundled directory, then classpath.
	 */
	private static BufferedImage animatedMenu$readCursorImage(String cursorId) throws Exception {
		Path userFile = getCursorsDirectory().resolve(cursorId + ".png");
		if (Files.isRegularFile(userFile)) {
			return ImageIO.read(new ByteArrayInputStream(Files.readAllBytes(userFile)));
		}

		Optional<Path> bundledFile = animatedMenu$getBundledCursorsDirectory().map(path -> path.resolve(cursorId + ".png"));
		if (bundledFile.isPresent() && Files.isRegularFile(bundledFile.get())) {
			return ImageIO.read(new ByteArrayInputStream(Files.readAllBytes(bundledFile.get())));
		}

		try (InputStream stream = MenuCursorManager.class.getResourceAsStream("/" + BUNDLED_CURSORS_PATH + "/" + cursorId + ".png")) {
			return stream == null ? null : ImageIO.read(stream);
		}
	}

	private static Optional<Path> animatedMenu$getBundledCursorsDirectory() {
		try {
			return FabricLoader.getInstance()
				.getModContainer(MOD_ID)
				.flatMap(container -> animatedMenu$findBundledCursorsPath(container));
		} catch (Throwable ignored) {
			return Optional.empty();
		}
	}

	private static Optional<Path> animatedMenu$findBundledCursorsPath(ModContainer container) {
		Optional<Path> direct = container.findPath(BUNDLED_CURSORS_PATH);
		return direct.isPresent() ? direct : container.findPath(BUNDLED_CURSORS_PATH + "/");
	}

	private static List<String> animatedMenu$collectCursorIdsFromDirectory(Path directory) {
		List<String> ids = new ArrayList<>();
		if (directory == null || !Files.isDirectory(directory)) {
			return ids;
		}

		// The suffix check ignores case, and the last 4 characters are cut, so "Hand.PNG" becomes
		// "Hand".
		try (Stream<Path> pathStream = Files.list(directory)) {
			pathStream
				.filter(Files::isRegularFile)
				.map(path -> path.getFileName().toString())
				.filter(name -> name.toLowerCase(Locale.ROOT).endsWith(".png"))
				.sorted(String::compareToIgnoreCase)
				.map(name -> name.substring(0, name.length() - 4))
				.forEach(ids::add);
		} catch (Exception ignored) {
		}

		return ids;
	}

	private static void animatedMenu$appendUnique(List<String> ids, String cursorId) {
		for (String existing : ids) {
			if (existing.equalsIgnoreCase(cursorId)) {
				return;
			}
		}
		ids.add(cursorId);
	}
}
