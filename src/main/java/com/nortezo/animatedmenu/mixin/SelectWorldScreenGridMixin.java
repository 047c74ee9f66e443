/*
 * Draws the world selection screen as a scrolling grid of cards and handles clicks, the scroll
 * wheel and scrollbar dragging itself, then cancels the rest of the hooked render method. On each
 * frame the render hook reads the save list, prunes the per-save caches, checks the selection,
 * builds a layout, applies input, clamps the scroll, and then draws the cards and the scrollbar.
 * Hover scales, the scroll offset, drag state and icon textures are kept in unique fields on the
 * screen, and they are reset when method_119 finishes. Drawing and hit testing both place cards
 * from the same layout and scroll offset, so they always agree.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.animation.AnimationMath;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.ui.TexturePackGridCell;
import com.nortezo.animatedmenu.ui.TexturePackGridLayout;
import com.nortezo.animatedmenu.world.WorldIconManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.class_32;
import net.minecraft.class_33;
import net.minecraft.class_34;
import net.minecraft.class_568;
import net.minecraft.class_591;
import net.minecraft.class_67;
import net.minecraft.class_76;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Extending class_32 makes the inherited field_151, field_152, field_153, field_156 and
 * method_1937 usable here, and it allows the call to super.method_118.
 */
@Mixin(class_568.class)
public abstract class SelectWorldScreenGridMixin extends class_32 {
   // List of world saves shown on the screen
   @Shadow
   private List field_2436;

   // Index of the selected world
   @Shadow
   private int field_2435;

   /**
    * Formats the timestamp on each card. When it is null, the date part of the card is left blank.
    */
   @Shadow
   @Final
   private DateFormat field_2433;

   // Prefix used for worlds without a name
   @Shadow
   private String field_2438;

   // Line shown for worlds that need conversion
   @Shadow
   private String field_2439;

   /**
    * This is one of three class_33 fields whose field_1374 is set from whether the current
    * selection index is valid.
    */
   @Shadow
   private class_33 field_2441;

   @Shadow
   private class_33 field_2442;

   @Shadow
   private class_33 field_2443;

   /**
    * Called with an index into the filtered save list. Its result becomes the card title, with a
    * fallback when the result is null or empty.
    */
   @Shadow
   protected abstract String method_1889(int i);

   /**
    * Pixels the grid is scrolled down. After clampScroll runs each frame, it stays within 0 to
    * layout.maxScroll.
    */
   @Unique
   private float animatedMenu$worldScroll = 0.0F;

   /**
    * True from a press on the scrollbar until button 0 is released. While it is true, the thumb
    * follows the cursor even outside the track.
    */
   @Unique
   private boolean animatedMenu$worldScrollbarDragging = false;

   /**
    * Distance from the thumb's top to the cursor at the moment of grabbing, so the thumb keeps the
    * same spot under the cursor while dragging.
    */
   @Unique
   private float animatedMenu$worldScrollbarDragOffset = 0.0F;

   /**
    * State of mouse button 0 on the previous frame, used to find the frames where a press starts
    * or ends.
    */
   @Unique
   private boolean animatedMenu$mouseWasDown = false;

   /**
    * -1 marks that no frame has been timed yet, so the next delta falls back to one sixtieth of a
    * second.
    */
   @Unique
   private long animatedMenu$lastWorldUpdateNanos = -1L;

   /**
    * Keyed by save object identity. A save with no entry is treated as scale 1.0.
    */
   @Unique
   private final Map<class_591, Float> animatedMenu$worldHoverScales = new IdentityHashMap<class_591, Float>();

   /**
    * Texture ids keyed by the save's method_1956 string. This map shares its keys with the
    * last-modified map below, and both are always changed together.
    */
   @Unique
   private final Map<String, Integer> animatedMenu$worldIconTextureIds = new HashMap<String, Integer>();

   @Unique
   private final Map<String, Long> animatedMenu$worldIconLastModified = new HashMap<String, Long>();

   /**
    * Runs after method_119 so that each fresh setup starts at the top with no drag, no hover
    * animation and no cached textures.
    */
   @Inject(method = "method_119", at = @At("TAIL"))
   private void animatedMenu$resetWorldGridState(CallbackInfo ci) {
      this.animatedMenu$worldScroll = 0.0F;
      this.animatedMenu$worldScrollbarDragging = false;
      this.animatedMenu$worldScrollbarDragOffset = 0.0F;
      // Taking the current button state instead of false stops a press that is already held from
      // counting as a new click on the first frame.
      this.animatedMenu$mouseWasDown = Mouse.isButtonDown(0);
      this.animatedMenu$lastWorldUpdateNanos = -1L;
      this.animatedMenu$worldHoverScales.clear();
      this.animatedMenu$releaseAllWorldIconTextures();
   }

   // Replaces the vanilla world list rendering with the card grid
   @Inject(method = "method_118", at = @At("HEAD"), cancellable = true)
   private void animatedMenu$renderWorldGrid(int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
      // Without field_151 or the save list, the hook returns without cancelling, so the original
      // method_118 runs unchanged.
      if (this.field_151 == null || this.field_2436 == null) {
         return;
      }

      // The steps run in this order: prune caches, fix the selection, build the layout, read
      // input, clamp, then draw. Clamping after input keeps a wheel turn or drag from placing
      // cells outside the scroll range.
      List<class_591> worldSaves = this.animatedMenu$getWorldSaves();
      this.animatedMenu$worldHoverScales.keySet().retainAll(worldSaves);
      this.animatedMenu$cleanupWorldIconCache(worldSaves);
      this.animatedMenu$syncSelectedWorld(worldSaves.size());

      TexturePackGridLayout layout = this.animatedMenu$layout(worldSaves.size());
      float deltaSeconds = this.animatedMenu$getWorldDeltaSeconds();
      this.animatedMenu$handleWheel(mouseX, mouseY, layout);
      this.animatedMenu$handleMouseState(mouseX, mouseY, layout, worldSaves);
      this.animatedMenu$clampScroll(layout.maxScroll);

      // method_134 runs before any card is drawn.
      this.method_134();

      AnimatedMenuConfig config = AnimatedMenuConfig.get();
      float hoverBlendFactor = AnimationMath.smoothFactor(deltaSeconds, config.getHoverDurationSeconds());
      this.animatedMenu$drawWorldGrid(mouseX, mouseY, worldSaves, layout, config, hoverBlendFactor);
      this.animatedMenu$drawScrollbar(mouseX, mouseY, layout);

      // The superclass render still runs after the grid is drawn, and cancelling then skips the
      // rest of the hooked method_118.
      super.method_118(mouseX, mouseY, partialTicks);
      ci.cancel();
   }

   @Unique
   private List<class_591> animatedMenu$getWorldSaves() {
      // Keeps only the class_591 entries. The positions in this list are the indices used for
      // selection, for method_1889 and for cell placement.
      List<class_591> worlds = new ArrayList<class_591>(this.field_2436.size());
      for (Object obj : this.field_2436) {
         if (obj instanceof class_591) {
            worlds.add((class_591) obj);
         }
      }
      return worlds;
   }

   @Unique
   private void animatedMenu$drawWorldGrid(int mouseX, int mouseY, List<class_591> worldSaves, TexturePackGridLayout layout, AnimatedMenuConfig config, float blendFactor) {
      // Computed once per frame and shared by all cards. For example, with cellWidth 195, gapX 8
      // and gapY 8, the cap is min(1.082, 1.190) - 0.005, about 1.077.
      float maxCardScale = this.animatedMenu$getGridHoverScaleCap(layout);

      for (int index = 0; index < worldSaves.size(); ++index) {
         class_591 saveInfo = worldSaves.get(index);
         TexturePackGridCell cell = this.animatedMenu$cellFor(index, layout);
         // Cards more than 20 px outside the viewport are skipped, while cards partly visible near
         // the edges are still drawn.
         if (cell.bottom < layout.top - 20 || cell.top > layout.bottom + 20) {
            continue;
         }

         // The hover test uses last frame's scale, matching the box that getHoveredIndex tests for
         // clicks.
         float currentScale = this.animatedMenu$worldHoverScales.getOrDefault(saveInfo, 1.0F);
         float scaledWidth = layout.cellWidth * currentScale;
         float scaledHeight = layout.cellHeight * currentScale;
         float centerX = cell.left + layout.cellWidth * 0.5F;
         float centerY = cell.top + layout.cellHeight * 0.5F;
         float left = centerX - scaledWidth * 0.5F;
         float right = centerX + scaledWidth * 0.5F;
         float top = centerY - scaledHeight * 0.5F;
         float bottom = centerY + scaledHeight * 0.5F;

         boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
         float targetScale = (config.isButtonAnimationEnabled() && hovered)
                 ? Math.min(config.getHoverScale(), maxCardScale)
                 : 1.0F;
         // Exponential easing toward the target. From 1.0 toward 1.077 with blendFactor 0.2, the
         // scale becomes about 1.015 this frame. The snap below ends the approach once the
         // difference is under 0.001.
         currentScale += (targetScale - currentScale) * blendFactor;
         if (Math.abs(targetScale - currentScale) < 0.001F) {
            currentScale = targetScale;
         }
         // The entry is stored even at 1.0, so the map keeps one entry per drawn save until
         // retainAll removes it.
         this.animatedMenu$worldHoverScales.put(saveInfo, currentScale);

         boolean selected = index == this.field_2435;
         this.animatedMenu$drawWorldCard(index, saveInfo, cell.left, cell.top, layout.cellWidth, layout.cellHeight, currentScale, selected);
      }
   }

   @Unique
   private void animatedMenu$drawWorldCard(int index, class_591 saveInfo, int x, int y, int width, int height, float scale, boolean selected) {
      String worldName = this.method_1889(index);
      if (worldName == null || worldName.isEmpty()) {
         // With field_2438 as the prefix, the save at index 2 shows the prefix followed by " 3".
         worldName = this.field_2438 + " " + (index + 1);
      }

      // method_1961 is passed to Date(long), which reads it as milliseconds since the epoch.
      String dateText = this.field_2433 == null ? "" : this.field_2433.format(new Date(saveInfo.method_1961()));
      // Converts bytes to megabytes. For example, 5,242,880 gives 5.00, and Locale.ROOT keeps the
      // decimal point fixed whatever the user's locale is.
      float sizeMb = saveInfo.method_1959() / 1024.0F / 1024.0F;
      String metaText = saveInfo.method_1956() + " (" + dateText + ", " + String.format(Locale.ROOT, "%.2f", sizeMb) + " MB)";
      String conversionLine = saveInfo.method_1960() ? this.field_2439 : "";

      float centerX = x + width * 0.5F;
      float centerY = y + height * 0.5F;

      // Scale the card around its center
      GL11.glPushMatrix();
      // Translating to the center, scaling, and translating back makes the card grow in place,
      // without its top-left corner staying fixed.
      GL11.glTranslatef(centerX, centerY, 0.0F);
      GL11.glScalef(scale, scale, 1.0F);
      GL11.glTranslatef(-centerX, -centerY, 0.0F);

      int backgroundColor = selected ? 0xCC505050 : 0xCC2C2C2C;
      int borderColor = selected ? 0xFFE0E0E0 : 0xFF6A6A6A;
      int textColor = selected ? 0xFFFFFF : 0xE0E0E0;

      this.animatedMenu$fill(x, y, x + width, y + height, backgroundColor);
      this.animatedMenu$drawBorder(x, y, x + width, y + height, borderColor);

      int iconSize = 48;
      int iconX = x + 6;
      int iconY = y + 6;
      // The icon is looked up by the method_1956 string, but the placeholder letter comes from the
      // displayed title, which may be the fallback name.
      this.animatedMenu$drawWorldIcon(worldName, saveInfo.method_1956(), iconX, iconY, iconSize, selected);

      int textX = x + 60;
      // Leaves 60 px on the left for the 48 px icon and its padding, and 6 px on the right.
      int maxTextWidth = width - 66;
      this.method_1937(this.field_156, this.animatedMenu$trimToWidth(worldName, maxTextWidth), textX, y + 8, textColor);
      this.method_1937(this.field_156, this.animatedMenu$trimToWidth(metaText, maxTextWidth), textX, y + 22, 0xB8B8B8);
      if (conversionLine != null && !conversionLine.isEmpty()) {
         this.method_1937(this.field_156, this.animatedMenu$trimToWidth(conversionLine, maxTextWidth), textX, y + 36, 0xE8D070);
      }

      GL11.glPopMatrix();
   }

   @Unique
   private void animatedMenu$drawWorldIcon(String worldName, String saveName, int x, int y, int size, boolean selected) {
      // Only ids above zero are drawn as textures. Both -1 results from getWorldIconTexture fall
      // through to the placeholder.
      int textureId = this.animatedMenu$getWorldIconTexture(saveName);
      if (textureId > 0 && this.field_151 != null && this.field_151.field_2814 != null) {
         this.field_151.field_2814.method_1097(textureId);
         GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
         class_67 tessellator = class_67.field_2054;
         tessellator.method_1695();
         tessellator.method_1698(0xFFFFFF);
         // The four corners carry texture coordinates from 0 to 1, so the whole image is stretched
         // onto the size-by-size square.
         tessellator.method_1688(x, y + size, 0.0D, 0.0D, 1.0D);
         tessellator.method_1688(x + size, y + size, 0.0D, 1.0D, 1.0D);
         tessellator.method_1688(x + size, y, 0.0D, 1.0D, 0.0D);
         tessellator.method_1688(x, y, 0.0D, 0.0D, 0.0D);
         tessellator.method_1685();
         // The border is drawn after the textured quad so that it sits on top of the image edge.
         this.animatedMenu$drawBorder(x, y, x + size, y + size, selected ? 0xFFE0E0E0 : 0xFF808080);
         return;
      }

      // No icon available: draw a placeholder with the world's first letter
      this.animatedMenu$fill(x, y, x + size, y + size, selected ? 0xAA424242 : 0xAA242424);
      this.animatedMenu$drawBorder(x, y, x + size, y + size, selected ? 0xFFB8B8B8 : 0xFF6A6A6A);

      String letter = "?";
      if (worldName != null && !worldName.isEmpty()) {
         letter = worldName.substring(0, 1).toUpperCase(Locale.ROOT);
      }
      class_34 textRenderer = this.field_156;
      // Centers the letter horizontally using its measured width. The vertical offset assumes an 8
      // px glyph height, so a 48 px box places it 20 px down.
      int letterX = x + (size - textRenderer.method_1901(letter)) / 2;
      int letterY = y + (size - 8) / 2;
      this.method_1937(textRenderer, letter, letterX, letterY, 0xF0F0F0);
   }

   // Returns the cached icon texture, reloading it when the file has changed
   @Unique
   private int animatedMenu$getWorldIconTexture(String saveName) {
      // -1 means there is no texture, and the caller then draws the placeholder.
      if (saveName == null || saveName.isEmpty() || this.field_151 == null) {
         return -1;
      }

      class_76 textureManager = this.field_151.field_2814;
      if (textureManager == null) {
         return -1;
      }

      File iconFile = WorldIconManager.getWorldIconFile(saveName);
      // When the file is gone, any cached texture for this save is dropped, so a deleted icon
      // stops showing on the next frame.
      if (!iconFile.exists() || !iconFile.isFile()) {
         this.animatedMenu$removeWorldIconTexture(saveName);
         return -1;
      }

      long lastModified = iconFile.lastModified();
      Integer cachedId = this.animatedMenu$worldIconTextureIds.get(saveName);
      Long cachedLastModified = this.animatedMenu$worldIconLastModified.get(saveName);
      // A cache hit needs both maps to have entries and the stored timestamp to equal the file's
      // current one. Any other case leads to a reload.
      if (cachedId != null && cachedLastModified != null && cachedLastModified.longValue() == lastModified) {
         return cachedId.intValue();
      }

      // The old texture is removed before the read, so if the read fails or returns null, nothing
      // stale stays cached.
      this.animatedMenu$removeWorldIconTexture(saveName);
      try {
         BufferedImage image = ImageIO.read(iconFile);
         // ImageIO.read returns null when no registered reader accepts the file's format.
         if (image == null) {
            return -1;
         }
         int textureId = textureManager.method_1088(image);
         this.animatedMenu$worldIconTextureIds.put(saveName, Integer.valueOf(textureId));
         this.animatedMenu$worldIconLastModified.put(saveName, Long.valueOf(lastModified));
         return textureId;
      } catch (IOException ignored) {
         return -1;
      }
   }

   /**
    * Drops cached textures for saves no longer in the list. method_1085 is called on each dropped
    * id when field_151 and field_2814 exist.
    */
   @Unique
   private void animatedMenu$cleanupWorldIconCache(List<class_591> worldSaves) {
      Set<String> activeSaveNames = new HashSet<String>(worldSaves.size());
      for (class_591 saveInfo : worldSaves) {
         activeSaveNames.add(saveInfo.method_1956());
      }

      Iterator<Map.Entry<String, Integer>> iterator = this.animatedMenu$worldIconTextureIds.entrySet().iterator();
      while (iterator.hasNext()) {
         Map.Entry<String, Integer> entry = iterator.next();
         if (!activeSaveNames.contains(entry.getKey())) {
            if (this.field_151 != null && this.field_151.field_2814 != null) {
               this.field_151.field_2814.method_1085(entry.getValue().intValue());
            }
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the map.
            iterator.remove();
            this.animatedMenu$worldIconLastModified.remove(entry.getKey());
         }
      }
   }

   /**
    * Clears both maps for one save and passes its id to method_1085 only if an id was cached.
    */
   @Unique
   private void animatedMenu$removeWorldIconTexture(String saveName) {
      Integer textureId = this.animatedMenu$worldIconTextureIds.remove(saveName);
      this.animatedMenu$worldIconLastModified.remove(saveName);
      if (textureId != null && this.field_151 != null && this.field_151.field_2814 != null) {
         this.field_151.field_2814.method_1085(textureId.intValue());
      }
   }

   @Unique
   private void animatedMenu$releaseAllWorldIconTextures() {
      // The ids are handed to method_1085 only when field_2814 is reachable, but both maps are
      // cleared in every case.
      if (this.field_151 != null && this.field_151.field_2814 != null) {
         for (Integer textureId : this.animatedMenu$worldIconTextureIds.values()) {
            this.field_151.field_2814.method_1085(textureId.intValue());
         }
      }
      this.animatedMenu$worldIconTextureIds.clear();
      this.animatedMenu$worldIconLastModified.clear();
   }

   @Unique
   private void animatedMenu$drawScrollbar(int mouseX, int mouseY, TexturePackGridLayout layout) {
      this.animatedMenu$fill(layout.scrollbarLeft, layout.top, layout.scrollbarRight, layout.bottom, 0xAA1E1E1E);
      this.animatedMenu$drawBorder(layout.scrollbarLeft, layout.top, layout.scrollbarRight, layout.bottom, 0xFF5C5C5C);

      // When everything fits, the scrollbar is drawn as an empty, dimmed track with no thumb.
      if (layout.maxScroll <= 0.01F) {
         this.animatedMenu$fill(layout.scrollbarLeft + 1, layout.top + 1, layout.scrollbarRight - 1, layout.bottom - 1, 0x66404040);
         return;
      }

      // The thumb height is proportional to the visible fraction of the content, with a minimum of
      // 24 px. For a 144 px viewport and 268 px of content, it is round(20736/268) = 77, leaving a
      // 67 px track.
      int thumbHeight = Math.max(24, Math.round((float) (layout.viewportHeight * layout.viewportHeight) / Math.max(layout.viewportHeight, layout.contentHeight)));
      int trackHeight = layout.viewportHeight - thumbHeight;
      // With maxScroll 124 and scroll 62, the thumb top is top + round(0.5 * 67) = top + 34.
      int thumbTop = layout.top + Math.round((this.animatedMenu$worldScroll / layout.maxScroll) * trackHeight);
      int thumbBottom = thumbTop + thumbHeight;

      boolean hovered = mouseX >= layout.scrollbarLeft && mouseX <= layout.scrollbarRight
              && mouseY >= thumbTop && mouseY <= thumbBottom;
      int thumbColor = hovered || this.animatedMenu$worldScrollbarDragging ? 0xCCB0B0B0 : 0xCC8A8A8A;
      this.animatedMenu$fill(layout.scrollbarLeft + 1, thumbTop, layout.scrollbarRight - 1, thumbBottom, thumbColor);
      this.animatedMenu$drawBorder(layout.scrollbarLeft + 1, thumbTop, layout.scrollbarRight - 1, thumbBottom, 0xFFD0D0D0);
   }

   /**
    * Handles press and release edges of button 0 through mouseWasDown, so one press selects at
    * most once, however many frames it is held.
    */
   @Unique
   private void animatedMenu$handleMouseState(int mouseX, int mouseY, TexturePackGridLayout layout, List<class_591> worldSaves) {
      boolean mouseDown = Mouse.isButtonDown(0);
      boolean justPressed = mouseDown && !this.animatedMenu$mouseWasDown;
      boolean justReleased = !mouseDown && this.animatedMenu$mouseWasDown;

      if (justPressed) {
         // The scrollbar is tested first, and a press on it never selects a card.
         if (this.animatedMenu$isInsideScrollbar(mouseX, mouseY, layout)) {
            this.animatedMenu$startScrollbarDrag(mouseY, layout);
         } else if (this.animatedMenu$isInsideGrid(mouseX, mouseY, layout)) {
            int clickedIndex = this.animatedMenu$getHoveredIndex(mouseX, mouseY, layout, worldSaves);
            // A click in a gap between cards returns -1 and leaves the selection unchanged.
            if (clickedIndex >= 0 && clickedIndex < worldSaves.size()) {
               this.animatedMenu$setSelectedWorld(clickedIndex, worldSaves.size());
            }
         }
      }

      // Dragging follows mouseDown alone, not the cursor position, so the drag continues when the
      // cursor leaves the track.
      if (this.animatedMenu$worldScrollbarDragging && mouseDown) {
         this.animatedMenu$updateScrollbarDrag(mouseY, layout);
      }

      if (justReleased) {
         this.animatedMenu$worldScrollbarDragging = false;
      }

      // This must run last so that the next frame compares against this frame's button state.
      this.animatedMenu$mouseWasDown = mouseDown;
   }

   // Stores the selection and enables the world buttons only for a valid one
   @Unique
   private void animatedMenu$setSelectedWorld(int selectedIndex, int worldCount) {
      // The index is stored even when it is invalid. syncSelectedWorld passes -1 in that case.
      this.field_2435 = selectedIndex;
      boolean valid = selectedIndex >= 0 && selectedIndex < worldCount;
      if (this.field_2442 != null) {
         this.field_2442.field_1374 = valid;
      }
      if (this.field_2441 != null) {
         this.field_2441.field_1374 = valid;
      }
      if (this.field_2443 != null) {
         this.field_2443.field_1374 = valid;
      }
   }

   @Unique
   private void animatedMenu$syncSelectedWorld(int worldCount) {
      int selectedIndex = this.field_2435;
      // An index left over from a longer list, or a negative one, is turned into -1 before use.
      if (selectedIndex < 0 || selectedIndex >= worldCount) {
         selectedIndex = -1;
      }
      this.animatedMenu$setSelectedWorld(selectedIndex, worldCount);
   }

   /**
    * The thumb geometry is recomputed here with the same formula as drawScrollbar, so a press
    * lands on the thumb exactly where it was drawn.
    */
   @Unique
   private void animatedMenu$startScrollbarDrag(int mouseY, TexturePackGridLayout layout) {
      if (layout.maxScroll <= 0.01F) {
         this.animatedMenu$worldScrollbarDragging = false;
         return;
      }

      int thumbHeight = Math.max(24, Math.round((float) (layout.viewportHeight * layout.viewportHeight) / Math.max(layout.viewportHeight, layout.contentHeight)));
      int trackHeight = layout.viewportHeight - thumbHeight;
      int thumbTop = layout.top + Math.round((this.animatedMenu$worldScroll / layout.maxScroll) * trackHeight);
      int thumbBottom = thumbTop + thumbHeight;

      this.animatedMenu$worldScrollbarDragging = true;
      if (mouseY >= thumbTop && mouseY <= thumbBottom) {
         // Grabbing the thumb keeps the cursor's offset inside it, so the thumb does not jump when
         // the drag starts.
         this.animatedMenu$worldScrollbarDragOffset = mouseY - thumbTop;
      } else {
         // Clicking the track centers the thumb on the cursor
         this.animatedMenu$worldScrollbarDragOffset = thumbHeight * 0.5F;
         this.animatedMenu$updateScrollbarDrag(mouseY, layout);
      }
   }

   /**
    * Turns the cursor position into a scroll value. For example, with top 32, a 77 px thumb (track
    * 67), an offset of 38 and mouseY 100, the thumb top is 62, which is 30/67 ≈ 0.448 of the
    * track, giving a scroll of about 55.5 out of 124.
    */
   @Unique
   private void animatedMenu$updateScrollbarDrag(int mouseY, TexturePackGridLayout layout) {
      if (layout.maxScroll <= 0.01F) {
         this.animatedMenu$worldScroll = 0.0F;
         return;
      }

      int thumbHeight = Math.max(24, Math.round((float) (layout.viewportHeight * layout.viewportHeight) / Math.max(layout.viewportHeight, layout.contentHeight)));
      // A floor of 1 px avoids dividing by zero when the thumb fills the whole viewport.
      float trackHeight = Math.max(1.0F, layout.viewportHeight - thumbHeight);
      float thumbTop = mouseY - this.animatedMenu$worldScrollbarDragOffset;
      float normalized = (thumbTop - layout.top) / trackHeight;
      normalized = Math.max(0.0F, Math.min(1.0F, normalized));
      this.animatedMenu$worldScroll = normalized * layout.maxScroll;
   }

   @Unique
   private void animatedMenu$handleWheel(int mouseX, int mouseY, TexturePackGridLayout layout) {
      // The wheel is read every frame, but it scrolls only while the cursor is over the grid or
      // the scrollbar, so turns made elsewhere are dropped.
      int wheel = Mouse.getDWheel();
      if (!this.animatedMenu$isInsideGrid(mouseX, mouseY, layout) && !this.animatedMenu$isInsideScrollbar(mouseX, mouseY, layout)) {
         return;
      }

      if (wheel == 0) {
         return;
      }

      // Each 120 wheel units count as one step of 24 px. For example, +120 scrolls up by 24, and
      // -240 scrolls down by 48.
      float steps = wheel / 120.0F;
      this.animatedMenu$worldScroll -= steps * 24.0F;
   }

   @Unique
   private void animatedMenu$clampScroll(float maxScroll) {
      // With nothing to scroll, the offset is forced to 0, not clamped into an empty range.
      if (maxScroll <= 0.0F) {
         this.animatedMenu$worldScroll = 0.0F;
         return;
      }
      this.animatedMenu$worldScroll = Math.max(0.0F, Math.min(maxScroll, this.animatedMenu$worldScroll));
   }

   /**
    * Tests cards in index order using each card's current scaled box. The first hit wins, so when
    * an enlarged card overlaps a neighbour, the lower index is returned.
    */
   @Unique
   private int animatedMenu$getHoveredIndex(int mouseX, int mouseY, TexturePackGridLayout layout, List<class_591> worldSaves) {
      for (int index = 0; index < worldSaves.size(); ++index) {
         class_591 saveInfo = worldSaves.get(index);
         TexturePackGridCell cell = this.animatedMenu$cellFor(index, layout);
         float scale = this.animatedMenu$worldHoverScales.getOrDefault(saveInfo, 1.0F);
         float scaledWidth = layout.cellWidth * scale;
         float scaledHeight = layout.cellHeight * scale;
         float centerX = cell.left + layout.cellWidth * 0.5F;
         float centerY = cell.top + layout.cellHeight * 0.5F;
         float left = centerX - scaledWidth * 0.5F;
         float right = centerX + scaledWidth * 0.5F;
         float top = centerY - scaledHeight * 0.5F;
         float bottom = centerY + scaledHeight * 0.5F;
         if (mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom) {
            return index;
         }
      }
      return -1;
   }

   /**
    * Both edges are inclusive, matching the scrollbar test, which uses the same vertical range.
    */
   @Unique
   private boolean animatedMenu$isInsideGrid(int mouseX, int mouseY, TexturePackGridLayout layout) {
      return mouseX >= layout.gridLeft && mouseX <= layout.gridRight
              && mouseY >= layout.top && mouseY <= layout.bottom;
   }

   @Unique
   private boolean animatedMenu$isInsideScrollbar(int mouseX, int mouseY, TexturePackGridLayout layout) {
      return mouseX >= layout.scrollbarLeft && mouseX <= layout.scrollbarRight
              && mouseY >= layout.top && mouseY <= layout.bottom;
   }

   /**
    * Row-major placement. For example, with 2 columns, cellWidth 195 and gapX 8, index 3 lands at
    * row 1, column 1, left = 12 + 203 = 215, and top = 32 + 92 minus the rounded scroll.
    */
   @Unique
   private TexturePackGridCell animatedMenu$cellFor(int index, TexturePackGridLayout layout) {
      int row = index / layout.columns;
      int column = index % layout.columns;

      int left = layout.gridLeft + column * (layout.cellWidth + layout.gapX);
      int top = layout.top + row * (layout.cellHeight + layout.gapY) - Math.round(this.animatedMenu$worldScroll);

      return new TexturePackGridCell(left, top, left + layout.cellWidth, top + layout.cellHeight);
   }

   /**
    * field_152 sets the horizontal extents and field_153 the vertical ones. For example, 427 by
    * 240 gives a track from 416 to 423, grid 12 to 410 (398 wide), 2 columns of 195, and a 144 px
    * viewport from 32 to 176.
    */
   @Unique
   private TexturePackGridLayout animatedMenu$layout(int worldCount) {
      int top = 32;
      int bottom = this.field_153 - 64;
      int viewportHeight = Math.max(1, bottom - top);

      int scrollbarWidth = 7;
      int scrollbarRight = this.field_152 - 4;
      int scrollbarLeft = scrollbarRight - scrollbarWidth;

      int gridLeft = 12;
      int gridRight = scrollbarLeft - 6;
      // Width has a floor of 120, so the grid can extend under the scrollbar when field_152 is
      // small.
      int gridWidth = Math.max(120, gridRight - gridLeft);

      int desiredCellWidth = 180;
      int gapX = 8;
      // As many 180 px cells as fit, counting one gap per cell. For example, (398 + 8) / 188 gives
      // 2 columns. The leftover space then widens each cell.
      int columns = Math.max(1, (gridWidth + gapX) / (desiredCellWidth + gapX));
      int cellWidth = (gridWidth - gapX * Math.max(0, columns - 1)) / columns;

      int cellHeight = 84;
      int gapY = 8;

      // At least one row is counted even with no worlds. For example, 5 worlds in 2 columns give 3
      // rows, 268 px of content and a maxScroll of 124.
      int rows = Math.max(1, (int) Math.ceil(worldCount / (double) columns));
      int contentHeight = rows * cellHeight + Math.max(0, rows - 1) * gapY;
      float maxScroll = Math.max(0, contentHeight - viewportHeight);

      return new TexturePackGridLayout(
              top,
              bottom,
              viewportHeight,
              gridLeft,
              gridRight,
              columns,
              cellWidth,
              cellHeight,
              gapX,
              gapY,
              contentHeight,
              maxScroll,
              scrollbarLeft,
              scrollbarRight
      );
   }

   // Largest hover scale at which a card still fits within its gaps
   @Unique
   private float animatedMenu$getGridHoverScaleCap(TexturePackGridLayout layout) {
      float horizontalCap = 1.0F + (2.0F * layout.gapX) / Math.max(1.0F, (float) layout.cellWidth);
      float verticalCap = 1.0F + (2.0F * layout.gapY) / Math.max(1.0F, (float) layout.cellHeight);
      // Each side of a card may grow by up to one full gap. The extra 0.005 keeps it just short of
      // that, and the result never drops below 1.0.
      return Math.max(1.0F, Math.min(horizontalCap, verticalCap) - 0.005F);
   }

   /**
    * Removes trailing characters until the text plus "..." fits. If maxWidth is below the suffix
    * width, the target becomes 0 and only "..." is returned.
    */
   @Unique
   private String animatedMenu$trimToWidth(String text, int maxWidth) {
      if (text == null) {
         return "";
      }

      class_34 textRenderer = this.field_156;
      if (textRenderer.method_1901(text) <= maxWidth) {
         return text;
      }

      String suffix = "...";
      int suffixWidth = textRenderer.method_1901(suffix);
      int targetWidth = Math.max(0, maxWidth - suffixWidth);

      String working = text;
      while (!working.isEmpty() && textRenderer.method_1901(working) > targetWidth) {
         working = working.substring(0, working.length() - 1);
      }
      return working + suffix;
   }

   /**
    * Elapsed seconds since the previous frame. About 16.7 ms gives 0.0167, while a 2 s stall is
    * capped at 0.25 so hover animations don't jump.
    */
   @Unique
   private float animatedMenu$getWorldDeltaSeconds() {
      long now = System.nanoTime();
      if (this.animatedMenu$lastWorldUpdateNanos <= 0L) {
         this.animatedMenu$lastWorldUpdateNanos = now;
         return 1.0F / 60.0F;
      }

      long elapsed = Math.max(0L, now - this.animatedMenu$lastWorldUpdateNanos);
      this.animatedMenu$lastWorldUpdateNanos = now;
      return Math.min(0.25F, elapsed / 1_000_000_000.0F);
   }

   /**
    * Draws four 1 px strips just inside the rectangle, so a border never extends past the fill it
    * outlines.
    */
   @Unique
   private void animatedMenu$drawBorder(int left, int top, int right, int bottom, int color) {
      this.animatedMenu$fill(left, top, right, top + 1, color);
      this.animatedMenu$fill(left, bottom - 1, right, bottom, color);
      this.animatedMenu$fill(left, top, left + 1, bottom, color);
      this.animatedMenu$fill(right - 1, top, right, bottom, color);
   }

   @Unique
   private void animatedMenu$fill(int left, int top, int right, int bottom, int color) {
      // Empty or inverted rectangles are skipped, so callers may pass zero-sized areas without
      // drawing anything.
      if (left >= right || top >= bottom) {
         return;
      }

      // Reads the color as ARGB. For example, 0x80FF0000 gives alpha ≈ 0.5, red 1.0, green 0 and
      // blue 0.
      float alpha = (color >> 24 & 255) / 255.0F;
      float red = (color >> 16 & 255) / 255.0F;
      float green = (color >> 8 & 255) / 255.0F;
      float blue = (color & 255) / 255.0F;

      GL11.glEnable(GL11.GL_BLEND);
      GL11.glDisable(GL11.GL_TEXTURE_2D);
      GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
      GL11.glColor4f(red, green, blue, alpha);

      class_67 tessellator = class_67.field_2054;
      tessellator.method_1695();
      tessellator.method_1688(left, bottom, 0.0D, 0.0D, 0.0D);
      tessellator.method_1688(right, bottom, 0.0D, 0.0D, 0.0D);
      tessellator.method_1688(right, top, 0.0D, 0.0D, 0.0D);
      tessellator.method_1688(left, top, 0.0D, 0.0D, 0.0D);
      tessellator.method_1685();

      // Texturing is turned back on and the color reset to white so that text and icons drawn
      // afterwards are not tinted.
      GL11.glEnable(GL11.GL_TEXTURE_2D);
      GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
   }
}
