/*
 * Swaps in a random splash string and redraws it with configurable animated effects, by mixing
 * into class_197. After method_119 finishes, field_718 is replaced with a random entry from a
 * pool, unless it holds one of four fixed holiday strings. The pool is built once from
 * "/title/splashes.txt" plus built-in extras and then cached in a static shared by all instances.
 * During method_118, the first glScalef call and the first method_1934 call are redirected, and
 * AnimatedMenuConfig is read on every call. The text is then drawn one character at a time through
 * method_1937, with per-glyph GL matrix transforms and colours blended from palettes.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig.SplashTextColor;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig.SplashTextEffect;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_197;
import net.minecraft.class_34;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_197.class)
public abstract class TitleScreenSplashTextEffectMixin {
	/**
	 * Appended after the resource lines; the LinkedHashSet in the pool builder drops any that
	 * already appear there.
	 */
	@Unique
	private static final String[] ANIMATED_MENU_EXTRA_SPLASHES = {
		"Examplemods!",
		"Examplemods loves you",
		"thanks for trying a mod by Examplemods!"
	};
	/**
	 * Palettes are read in order by paletteColor, which blends each entry into the next and wraps
	 * the last back to the first, so reordering changes the gradient.
	 */
	@Unique
	private static final int[] ANIMATED_MENU_VOID_COLORS = {
		0xa970ff,
		0x5b8cff,
		0x5b2a86,
		0x1b2a6b
	};
	@Unique
	private static final int[] ANIMATED_MENU_BOTANICAL_ESCAPADE_COLORS = {
		0xb7ff2a,
		0x8dff5a,
		0x7cff4f,
		0x4caf50,
		0x2e7d32
	};
	@Unique
	private static final int[] ANIMATED_MENU_SUNSET_COLORS = {
		0xff3b30,
		0xff6a00,
		0xff9800,
		0xffc107,
		0xffe082
	};
	/**
	 * One generator shared by every instance.
	 */
	@Unique
	private static final Random ANIMATED_MENU_SPLASH_RANDOM = new Random();
	/**
	 * Volatile so the double-checked lock in getSplashPool publishes a fully built list.
	 */
	@Unique
	private static volatile List<String> ANIMATED_MENU_SPLASH_POOL;

	@Shadow
	private String field_718;

	@Inject(method = "method_119", at = @At("TAIL"))
	private void animatedMenu$addCustomSplashTexts(CallbackInfo ci) {
		// Holiday strings are kept as method_119 chose them.
		if (animatedMenu$isHolidaySplash(field_718)) {
			return;
		}

		List<String> splashPool = animatedMenu$getSplashPool();
		if (splashPool.isEmpty()) {
			return;
		}

		// The index lies in [0, size), so any pool entry can be picked with equal chance.
		field_718 = splashPool.get(ANIMATED_MENU_SPLASH_RANDOM.nextInt(splashPool.size()));
	}

	/**
	 * Only the first glScalef in method_118 is affected; for non-vanilla effects it becomes a
	 * no-op identity scale, so per-glyph transforms are not enlarged by it.
	 */
	@Redirect(
		method = "method_118",
		at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL11;glScalef(FFF)V", ordinal = 0)
	)
	private void animatedMenu$disableVanillaSplashScale(float x, float y, float z) {
		SplashTextEffect effect = AnimatedMenuConfig.get().getSplashTextEffect();
		if (effect == SplashTextEffect.VANILLA) {
			GL11.glScalef(x, y, z);
			return;
		}

		GL11.glScalef(1.0F, 1.0F, 1.0F);
	}

	/**
	 * The original color argument is used only as a fallback for glyphs when the colour mode is
	 * null.
	 */
	@Redirect(
		method = "method_118",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/class_197;method_1934(Lnet/minecraft/class_34;Ljava/lang/String;III)V", ordinal = 0)
	)
	private void animatedMenu$renderSplashWithEffect(class_197 instance, class_34 textRenderer, String text, int centerX, int y, int color) {
		AnimatedMenuConfig config = AnimatedMenuConfig.get();
		SplashTextEffect effect = config.getSplashTextEffect();
		SplashTextColor colorMode = config.getSplashTextColor();
		// Only differences in this value matter, so its arbitrary origin does not affect the
		// animations.
		double time = System.nanoTime() / 1_000_000_000.0;

		if (effect == SplashTextEffect.HIDDEN) {
			return;
		}

		if (effect == SplashTextEffect.VANILLA) {
			if (animatedMenu$isAnimatedSplashColorMode(colorMode)) {
				animatedMenu$drawAnimatedColorText(instance, textRenderer, text, centerX, y, colorMode, time);
			} else {
				// Static colour modes replace the incoming color with colorMode.getColor().
				instance.method_1934(textRenderer, text, centerX, y, colorMode.getColor());
			}
			return;
		}

		if (effect == SplashTextEffect.ORBIT) {
			animatedMenu$drawCircularOrbitText(instance, textRenderer, text, centerX, y, colorMode, time, color);
			return;
		}

		int totalWidth = textRenderer.method_1901(text);
		// Integer division centres the run, e.g. centerX 200 and width 101 give a left edge of
		// 150.
		int currentX = centerX - totalWidth / 2;

		float averageGlyphWidth = text.isEmpty() ? 1.0F : (float) totalWidth / text.length();
		// The stretch peak moves seven glyphs per second and wraps, e.g. length 10 at time 3.2
		// gives 22.4 % 10 = 2.4.
		double stretchHead = text.isEmpty() ? 0.0 : (time * 7.0) % text.length();
		float stretchSigma = 0.7F;

		for (int i = 0; i < text.length(); i++) {
			String glyph = String.valueOf(text.charAt(i));
			// At least 1, so every character advances the pen.
			int glyphWidth = Math.max(1, textRenderer.method_1901(glyph));
			int glyphColor = animatedMenu$resolveSplashGlyphColor(colorMode, time, i, color);

			if (effect == SplashTextEffect.WAVE) {
				double wave = Math.sin(time * 6.0 + i * 0.58);
				// Four-pixel vertical amplitude, with a 0.58 rad phase step between neighbouring
				// glyphs.
				int offsetY = (int) Math.round(wave * 4.0);
				instance.method_1937(textRenderer, glyph, currentX, y + offsetY, glyphColor);
			} else if (effect == SplashTextEffect.STRETCH) {
				float distanceToHead = animatedMenu$circularDistance(i, stretchHead, text.length());
				// Gaussian in circular distance: 0 gives 1.0, and 1 gives exp(-1/0.98), about
				// 0.36, so roughly one neighbour on each side swells.
				float envelope = (float) Math.exp(-(distanceToHead * distanceToHead) / (2.0F * stretchSigma * stretchSigma));
				float glyphSizeRatio = glyphWidth / Math.max(1.0F, averageGlyphWidth);
				// At the peak, a glyph of average width reaches scale 1.75, and wider glyphs grow
				// more.
				float scale = 1.0F + (envelope * (0.75F * glyphSizeRatio));
				animatedMenu$drawTransformedGlyph(instance, textRenderer, glyph, currentX, y, scale, 0.0F, glyphColor);
			} else if (effect == SplashTextEffect.SPIN) {
				double spinWave = time * 7.0 + i * 0.9;
				float offsetX = (float) (Math.sin(spinWave) * 3.2);
				float offsetY = (float) (Math.cos(spinWave) * 3.2);
				// The same phase drives a 3.2-pixel circular wobble and a rotation in degrees, so
				// each glyph turns once per loop.
				float rotation = (float) Math.toDegrees(spinWave);
				animatedMenu$drawTransformedGlyph(instance, textRenderer, glyph, currentX + offsetX, y + offsetY, 1.0F, rotation, glyphColor);
			} else if (effect == SplashTextEffect.FIMBLE) {
				// Fast elliptical squash/stretch with light orbital motion.
				double fimbleWave = time * 5.4 + i * 1.13;
				// These factors can fall near zero, e.g. stretchX has a minimum of 1 - 0.96 =
				// 0.04; drawTransformedGlyphNonUniform clamps them to 0.22.
				float stretchX = 1.0F + (float) (Math.sin(fimbleWave) * 0.72) + (float) (Math.sin(fimbleWave * 0.47 + 1.8) * 0.24);
				float stretchY = 1.0F + (float) (Math.cos(fimbleWave * 1.22 + 0.8) * 0.85) - (float) (Math.sin(fimbleWave * 0.71) * 0.18);
				float offsetX = (float) (Math.sin(fimbleWave * 0.66 + 0.5) * 1.4);
				float offsetY = (float) (Math.cos(fimbleWave * 0.83 + 1.1) * 1.1);
				float rotation = (float) (Math.sin(fimbleWave * 0.91) * 10.0);
				animatedMenu$drawTransformedGlyphNonUniform(instance, textRenderer, glyph, currentX + offsetX, y + offsetY, stretchX, stretchY, rotation, glyphColor);
			} else {
				instance.method_1937(textRenderer, glyph, currentX, y, glyphColor);
			}

			// The advance uses the unscaled width, so the layout does not shift while glyphs move
			// or scale.
			currentX += glyphWidth;
		}
	}

	@Unique
	private int animatedMenu$rainbowColor(double timeSeconds, int charIndex) {
		// The hue repeats every 5 seconds, and neighbouring glyphs are 0.09 apart; the mask strips
		// the alpha byte that HSBtoRGB sets.
		double hue = (timeSeconds * 0.2 + charIndex * 0.09) % 1.0;
		return Color.HSBtoRGB((float) hue, 1.0F, 1.0F) & 0x00ffffff;
	}

	@Unique
	private int animatedMenu$resolveSplashGlyphColor(SplashTextColor colorMode, double timeSeconds, int charIndex, int fallbackColor) {
		if (animatedMenu$isAnimatedSplashColorMode(colorMode)) {
			return animatedMenu$animatedSplashPaletteColor(colorMode, timeSeconds, charIndex);
		}

		// Null falls back to the caller's colour; other static modes use their own fixed colour.
		return colorMode == null ? fallbackColor : colorMode.getColor();
	}

	@Unique
	private void animatedMenu$drawAnimatedColorText(class_197 instance, class_34 textRenderer, String text, int centerX, int y, SplashTextColor colorMode, double time) {
		int totalWidth = textRenderer.method_1901(text);
		int currentX = centerX - totalWidth / 2;
		for (int i = 0; i < text.length(); i++) {
			String glyph = String.valueOf(text.charAt(i));
			instance.method_1937(textRenderer, glyph, currentX, y, animatedMenu$animatedSplashPaletteColor(colorMode, time, i));
			currentX += Math.max(1, textRenderer.method_1901(glyph));
		}
	}

	@Unique
	private boolean animatedMenu$isAnimatedSplashColorMode(SplashTextColor colorMode) {
		return colorMode == SplashTextColor.RAINBOW
			|| colorMode == SplashTextColor.VOID
			|| colorMode == SplashTextColor.BOTANICAL_ESCAPADE
			|| colorMode == SplashTextColor.SUNSET;
	}

	@Unique
	private int animatedMenu$animatedSplashPaletteColor(SplashTextColor colorMode, double timeSeconds, int charIndex) {
		// Null is treated as rainbow here.
		if (colorMode == null || colorMode == SplashTextColor.RAINBOW) {
			return animatedMenu$rainbowColor(timeSeconds, charIndex);
		}

		if (colorMode == SplashTextColor.VOID) {
			return animatedMenu$paletteColor(ANIMATED_MENU_VOID_COLORS, timeSeconds, charIndex, 0.34, 0.11);
		}

		if (colorMode == SplashTextColor.BOTANICAL_ESCAPADE) {
			return animatedMenu$paletteColor(ANIMATED_MENU_BOTANICAL_ESCAPADE_COLORS, timeSeconds, charIndex, 0.42, 0.09);
		}

		if (colorMode == SplashTextColor.SUNSET) {
			return animatedMenu$paletteColor(ANIMATED_MENU_SUNSET_COLORS, timeSeconds, charIndex, 0.30, 0.07);
		}

		return colorMode.getColor();
	}

	@Unique
	private int animatedMenu$paletteColor(int[] palette, double timeSeconds, int charIndex, double speed, double charOffset) {
		if (palette == null || palette.length == 0) {
			return 0xffffff;
		}

		if (palette.length == 1) {
			return palette[0];
		}

		// For example, VOID (4 entries) at time 1 and charIndex 2 gives phase 0.56, scaled 2.24,
		// indexA 2, indexB 3 and blend 0.24.
		double phase = timeSeconds * speed + charIndex * charOffset;
		double cycle = phase - Math.floor(phase);
		double scaled = cycle * palette.length;
		// The modulo keeps indexA in range even if the product rounds up to the palette length.
		int indexA = ((int) Math.floor(scaled)) % palette.length;
		int indexB = (indexA + 1) % palette.length;
		float blend = (float) (scaled - Math.floor(scaled));

		return animatedMenu$lerpColor(palette[indexA], palette[indexB], blend);
	}

	@Unique
	private int animatedMenu$lerpColor(int colorA, int colorB, float t) {
		// Clamps t so out-of-range input still yields valid 0–255 channels.
		float clamped = Math.max(0.0F, Math.min(1.0F, t));

		int aR = (colorA >> 16) & 0xff;
		int aG = (colorA >> 8) & 0xff;
		int aB = colorA & 0xff;
		int bR = (colorB >> 16) & 0xff;
		int bG = (colorB >> 8) & 0xff;
		int bB = colorB & 0xff;

		int r = Math.round(aR + (bR - aR) * clamped);
		int g = Math.round(aG + (bG - aG) * clamped);
		int b = Math.round(aB + (bB - aB) * clamped);

		// Returns RGB only, with no alpha bits, matching the other colour sources.
		return (r << 16) | (g << 8) | b;
	}

	@Unique
	private void animatedMenu$drawTransformedGlyph(class_197 instance, class_34 textRenderer, String glyph, float drawX, float drawY, float scale, float rotationDegrees, int color) {
		animatedMenu$drawTransformedGlyphNonUniform(instance, textRenderer, glyph, drawX, drawY, scale, scale, rotationDegrees, color);
	}

	@Unique
	private void animatedMenu$drawTransformedGlyphNonUniform(class_197 instance, class_34 textRenderer, String glyph, float drawX, float drawY, float scaleX, float scaleY, float rotationDegrees, int color) {
		// The pivot is the glyph's horizontal centre, 4 pixels below drawY.
		int glyphWidth = Math.max(1, textRenderer.method_1901(glyph));
		float pivotX = drawX + glyphWidth * 0.5F;
		float pivotY = drawY + 4.0F;
		// Lower bound keeps squashed glyphs from collapsing to nothing or flipping.
		float clampedScaleX = Math.max(0.22F, scaleX);
		float clampedScaleY = Math.max(0.22F, scaleY);

		// Translate to the pivot, rotate, scale, then translate back, so both act around the
		// pivot; push and pop restore the matrix for the next glyph.
		GL11.glPushMatrix();
		GL11.glTranslatef(pivotX, pivotY, 0.0F);
		GL11.glRotatef(rotationDegrees, 0.0F, 0.0F, 1.0F);
		GL11.glScalef(clampedScaleX, clampedScaleY, 1.0F);
		GL11.glTranslatef(-glyphWidth * 0.5F, -4.0F, 0.0F);
		instance.method_1937(textRenderer, glyph, 0, 0, color);
		GL11.glPopMatrix();
	}

	@Unique
	private void animatedMenu$drawCircularOrbitText(class_197 instance, class_34 textRenderer, String text, int centerX, int centerY, SplashTextColor colorMode, double time, int fallbackColor) {
		if (text.isEmpty()) {
			return;
		}

		int glyphCount = text.length();
		int totalWidth = Math.max(1, textRenderer.method_1901(text));
		// Radius follows the text width but is held between 14 and 42, e.g. width 100 gives 18.
		float radius = Math.max(14.0F, Math.min(42.0F, totalWidth * 0.18F));
		double baseAngle = time * 1.35;
		// Glyphs are spaced evenly around the full circle, and the whole ring turns 1.35 rad per
		// second.
		double angleStep = (Math.PI * 2.0) / glyphCount;

		for (int i = 0; i < glyphCount; i++) {
			String glyph = String.valueOf(text.charAt(i));
			int glyphWidth = Math.max(1, textRenderer.method_1901(glyph));
			double angle = baseAngle + i * angleStep;

			float glyphX = centerX + (float) (Math.cos(angle) * radius) - glyphWidth * 0.5F;
			float glyphY = centerY + (float) (Math.sin(angle) * radius) - 4.0F;
			// Adding 90 degrees lines each glyph up with the tangent of the circle.
			float glyphRotation = (float) Math.toDegrees(angle) + 90.0F;
			int glyphColor = animatedMenu$resolveSplashGlyphColor(colorMode, time, i, fallbackColor);

			animatedMenu$drawTransformedGlyph(instance, textRenderer, glyph, glyphX, glyphY, 1.0F, glyphRotation, glyphColor);
		}
	}

	@Unique
	private float animatedMenu$circularDistance(int index, double head, int count) {
		if (count <= 0) {
			return 0.0F;
		}

		// Distance wraps around the text, e.g. count 10, index 0 and head 9.5 give direct 9.5,
		// wrapped 0.5, result 0.5.
		float direct = (float) Math.abs(index - head);
		float wrapped = count - direct;
		return Math.min(direct, wrapped);
	}

	@Unique
	private List<String> animatedMenu$getSplashPool() {
		// Fast path without locking once the pool has been published.
		List<String> cached = ANIMATED_MENU_SPLASH_POOL;
		if (cached != null) {
			return cached;
		}

		synchronized (TitleScreenSplashTextEffectMixin.class) {
			// Rechecked under the lock so only one thread builds the pool.
			if (ANIMATED_MENU_SPLASH_POOL != null) {
				return ANIMATED_MENU_SPLASH_POOL;
			}

			Set<String> unique = new LinkedHashSet<>();
			// If the resource is absent, only the extras are used; on IOException, any lines
			// already read are kept.
			try (InputStream input = class_197.class.getResourceAsStream("/title/splashes.txt")) {
				if (input != null) {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
						String line;
						while ((line = reader.readLine()) != null) {
							String trimmed = line.trim();
							if (!trimmed.isEmpty()) {
								unique.add(trimmed);
							}
						}
					}
				}
			} catch (IOException ignored) {
			}

			for (String extraSplash : ANIMATED_MENU_EXTRA_SPLASHES) {
				unique.add(extraSplash);
			}

			// Insertion order is kept: resource lines first, then any extras not already present.
			ANIMATED_MENU_SPLASH_POOL = new ArrayList<>(unique);
			return ANIMATED_MENU_SPLASH_POOL;
		}
	}

	@Unique
	private boolean animatedMenu$isHolidaySplash(String splash) {
		// Exact, case-sensitive matches; null matches nothing.
		return "Happy birthday, ez!".equals(splash)
			|| "Happy birthday, Notch!".equals(splash)
			|| "Merry X-mas!".equals(splash)
			|| "Happy new year!".equals(splash);
	}
}
