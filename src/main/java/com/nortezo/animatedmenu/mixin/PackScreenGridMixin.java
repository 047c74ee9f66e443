/*
 * Replaces the draw method method_118 of class_194 with a scrollable grid of cards, one for each
 * entry of the list from field_2768.method_1000(), each showing an icon, a title and up to three
 * wrapped description lines. Each frame the render hook rebuilds the layout from the screen size,
 * reads the wheel and left button, clamps the scroll offset, animates and draws the cards and
 * scrollbar, then lets the superclass draw before cancelling the original body. Scroll, drag
 * state, previous button state, frame time and per-entry hover scales live in fields across frames
 * and are reset at the end of method_119. A press on a card passes it to method_999, and a true
 * result triggers an inline StationAPI asset reload followed by field_2814.method_1096.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.animation.AnimationMath;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.ui.TexturePackGridCell;
import com.nortezo.animatedmenu.ui.TexturePackGridLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_194;
import net.minecraft.class_285;
import net.minecraft.class_300;
import net.minecraft.class_32;
import net.minecraft.class_34;
import net.minecraft.class_67;
import net.minecraft.client.Minecraft;
import net.modificationstation.stationapi.api.client.resource.ReloadableAssetsManager;
import net.modificationstation.stationapi.api.resource.FutureResourceReload;
import net.modificationstation.stationapi.api.resource.ResourceReload;
import net.modificationstation.stationapi.impl.client.resource.AssetsReloaderImpl;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_194.class)
public abstract class PackScreenGridMixin extends class_32 {
    /**
     * Shadowed counter from the target class; the render hook calls method_998 and adds 20 to it
     * whenever it is zero or below.
     */
    @Shadow
    private int field_704;

    /**
     * Scroll offset of the grid in pixels; subtracted from every cell's top and clamped each frame
     * to 0..maxScroll of the current layout.
     */
    @Unique
    private float animatedMenu$packScroll = 0f;
    @Unique
    private boolean animatedMenu$packScrollbarDragging = false;
    /**
     * Distance in pixels from the thumb's top edge to the grab point, kept so dragging moves the
     * thumb without snapping its top to the cursor.
     */
    @Unique
    private float animatedMenu$packScrollbarDragOffset = 0f;
    /**
     * Left button state from the previous frame, used to turn the polled button into press and
     * release edges.
     */
    @Unique
    private boolean animatedMenu$mouseWasDown = false;

    /**
     * Timestamp of the last frame in nanoseconds; -1 (or any value not above zero) means no frame
     * has been timed yet, so the next delta is a fixed 1/60 s.
     */
    @Unique
    private long animatedMenu$lastPackUpdateNanos = -1L;
    /**
     * Current animated scale for each entry, keyed by object identity; an entry with no value is
     * treated as scale 1.0 by both drawing and hit testing.
     */
    @Unique
    private final Map<class_285, Float> animatedMenu$packHoverScales = new IdentityHashMap<>();

    @Inject(method = "method_119", at = @At("TAIL"))
    private void animatedMenu$resetPackGridState(CallbackInfo ci) {
        this.animatedMenu$packScroll = 0f;
        this.animatedMenu$packScrollbarDragging = false;
        this.animatedMenu$packScrollbarDragOffset = 0f;
        // Seeding with the live button state means a press still held when the screen opens is not
        // seen as a fresh click on the first frame.
        this.animatedMenu$mouseWasDown = Mouse.isButtonDown(0);
        this.animatedMenu$lastPackUpdateNanos = -1L;
        this.animatedMenu$packHoverScales.clear();
    }

    @Inject(method = "method_118", at = @At("HEAD"), cancellable = true)
    private void animatedMenu$renderPackGrid(int mouseX, int mouseY, float tickDelta, CallbackInfo ci) {
        // Without a client or field_2768 the hook returns without cancelling, so the target's own
        // method_118 body runs as usual.
        Minecraft minecraft = this.field_151;
        if (minecraft == null || minecraft.field_2768 == null) {
            return;
        }

        this.method_134();

        if (this.field_704 <= 0) {
            minecraft.field_2768.method_998();
            this.field_704 += 20;
        }

        List<class_285> packs = minecraft.field_2768.method_1000();
        // Drops stored scales whose entries are no longer in the list, so the map does not keep
        // old entries between refreshes.
        this.animatedMenu$packHoverScales.keySet().retainAll(packs);

        TexturePackGridLayout layout = this.animatedMenu$layout(mouseX, mouseY, packs.size());
        float deltaSeconds = this.animatedMenu$getPackDeltaSeconds();

        // Input is handled before clamping and drawing so a wheel turn or drag shows in the same
        // frame; handleMouseState also hit tests with the scales stored by the previous frame's
        // drawGrid.
        this.animatedMenu$handleWheel(mouseX, mouseY, layout);
        this.animatedMenu$handleMouseState(mouseX, mouseY, layout, packs);
        this.animatedMenu$clampScroll(layout.maxScroll);

        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        float hoverBlendFactor = AnimationMath.smoothFactor(deltaSeconds, config.getHoverDurationSeconds());

        this.animatedMenu$drawGrid(minecraft, mouseX, mouseY, packs, layout, config, hoverBlendFactor);
        this.animatedMenu$drawScrollbar(mouseX, mouseY, layout);

        class_300 translations = class_300.method_992();
        this.method_1934(this.field_156, translations.method_993("texturePack.folderInfo"), this.field_152 / 2, this.field_153 - 26, 8421504);

        // The superclass draw runs after the grid so whatever it draws appears on top; ci.cancel()
        // then skips this class's original method_118 body.
        super.method_118(mouseX, mouseY, tickDelta);
        ci.cancel();
    }

    /**
     * Draws each visible card and steps its hover scale toward 1.0 or the configured hover scale
     * by blendFactor, storing the result for the next frame and for hit testing.
     */
    @Unique
    private void animatedMenu$drawGrid(Minecraft minecraft, int mouseX, int mouseY, List<class_285> packs, TexturePackGridLayout layout, AnimatedMenuConfig config, float blendFactor) {
        float maxCardScale = this.animatedMenu$getGridHoverScaleCap(layout);

        for (int index = 0; index < packs.size(); index++) {
            class_285 pack = packs.get(index);
            TexturePackGridCell cell = this.animatedMenu$cellFor(index, layout);
            // Cells more than 20 pixels outside the viewport are skipped, and their stored scale
            // is left unchanged until they come back into range.
            if (cell.bottom < layout.top - 20 || cell.top > layout.bottom + 20) {
                continue;
            }

            float currentScale = this.animatedMenu$packHoverScales.getOrDefault(pack, 1.0f);
            float scaledWidth = layout.cellWidth * currentScale;
            float scaledHeight = layout.cellHeight * currentScale;
            float centerX = cell.left + layout.cellWidth * 0.5f;
            float centerY = cell.top + layout.cellHeight * 0.5f;
            float left = centerX - scaledWidth * 0.5f;
            float right = centerX + scaledWidth * 0.5f;
            float top = centerY - scaledHeight * 0.5f;
            float bottom = centerY + scaledHeight * 0.5f;

            // Hover uses the card's scaled bounds from the previous frame, centred on the unscaled
            // cell, so a grown card stays hovered across its enlarged edge.
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
            // The configured hover scale is capped so a grown card stays short of its neighbours;
            // with animation disabled every card eases back to 1.0.
            float targetScale = (!config.isButtonAnimationEnabled() || !hovered) ? 1.0f : Math.min(config.getHoverScale(), maxCardScale);
            currentScale += (targetScale - currentScale) * blendFactor;
            // Snapping within 0.001 ends the ease, which otherwise only approaches the target, so
            // finished cards hold exactly 1.0 or the target.
            if (Math.abs(targetScale - currentScale) < 0.001f) {
                currentScale = targetScale;
            }
            this.animatedMenu$packHoverScales.put(pack, currentScale);

            boolean selected = minecraft.field_2768.field_1175 == pack;
            this.animatedMenu$drawPackCard(pack, cell.left, cell.top, layout.cellWidth, layout.cellHeight, currentScale, selected);
        }
    }

    /**
     * Draws one card in unscaled coordinates inside a matrix that scales about the card centre, so
     * every element grows together; push and pop must stay paired.
     */
    @Unique
    private void animatedMenu$drawPackCard(class_285 pack, int x, int y, int width, int height, float scale, boolean selected) {
        float centerX = x + width * 0.5f;
        float centerY = y + height * 0.5f;

        GL11.glPushMatrix();
        GL11.glTranslatef(centerX, centerY, 0f);
        GL11.glScalef(scale, scale, 1f);
        GL11.glTranslatef(-centerX, -centerY, 0f);

        int fillColor = selected ? 0xCC505050 : 0xCC2C2C2C;
        int borderColor = selected ? 0xFFE0E0E0 : 0xFF6A6A6A;
        int titleColor = selected ? 0xFFFFFF : 0xE0E0E0;

        this.animatedMenu$fill(x, y, x + width, y + height, fillColor);
        this.animatedMenu$drawBorder(x, y, x + width, y + height, borderColor);

        Minecraft minecraft = this.field_151;
        if (minecraft != null) {
            // pack.method_980 runs before the textured quad; the colour is set to white so the
            // quad is not tinted by an earlier fill colour.
            pack.method_980(minecraft);
            GL11.glColor4f(1f, 1f, 1f, 1f);
            class_67 tessellator = class_67.field_2054;
            int iconSize = 32;
            int iconX = x + 6;
            int iconY = y + 6;
            tessellator.method_1695();
            tessellator.method_1698(0xFFFFFF);
            // The 32 by 32 quad maps the full 0..1 texture range, corners listed bottom left,
            // bottom right, top right, top left.
            tessellator.method_1688(iconX, iconY + iconSize, 0.0D, 0.0D, 1.0D);
            tessellator.method_1688(iconX + iconSize, iconY + iconSize, 0.0D, 1.0D, 1.0D);
            tessellator.method_1688(iconX + iconSize, iconY, 0.0D, 1.0D, 0.0D);
            tessellator.method_1688(iconX, iconY, 0.0D, 0.0D, 0.0D);
            tessellator.method_1685();
        }

        class_34 textRenderer = this.field_156;
        // Text starts 44 pixels in (6 padding, 32 icon, 6 gap) and may use the card width minus
        // 50, leaving 6 pixels on the right.
        int textX = x + 44;
        int maxTextWidth = width - 50;
        this.method_1937(textRenderer, this.animatedMenu$trimToWidth(pack.field_1137, maxTextWidth), textX, y + 8, titleColor);
        List<String> descriptionLines = this.animatedMenu$buildDescriptionLines(pack.field_1138, pack.field_1139, maxTextWidth, 3);
        for (int index = 0; index < descriptionLines.size(); index++) {
            // Description lines start 21 pixels below the card top, 11 pixels apart, so three
            // lines end near 43 plus the font height inside the 72 pixel card.
            this.method_1937(textRenderer, descriptionLines.get(index), textX, y + 21 + index * 11, 0xA8A8A8);
        }

        GL11.glPopMatrix();
    }

    /**
     * Fills up to maxLines from two source strings in order; the second string only gets whatever
     * lines the first leaves free.
     */
    @Unique
    private List<String> animatedMenu$buildDescriptionLines(String firstLine, String secondLine, int maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        this.animatedMenu$appendWrappedLines(lines, firstLine, maxWidth, maxLines);
        this.animatedMenu$appendWrappedLines(lines, secondLine, maxWidth, maxLines);
        return lines;
    }

    /**
     * When a wrapped line no longer fits the budget, the last kept line gets an ellipsis and the
     * remaining lines are dropped. If the budget is already full on entry, nothing is added.
     */
    @Unique
    private void animatedMenu$appendWrappedLines(List<String> target, String text, int maxWidth, int maxLines) {
        if (target.size() >= maxLines || text == null) {
            return;
        }

        String normalized = text.trim();
        if (normalized.isEmpty()) {
            return;
        }

        // Example with maxLines 3: if the first text wrapped to 2 lines and this one wraps to 2,
        // one line is added, the loop meets the full budget on the second, and the third line gets
        // "...". Text that exactly fills the budget gets no ellipsis.
        List<String> wrappedLines = this.animatedMenu$wrapTextToWidth(normalized, maxWidth);
        for (int index = 0; index < wrappedLines.size(); index++) {
            if (target.size() >= maxLines) {
                int lastIndex = maxLines - 1;
                target.set(lastIndex, this.animatedMenu$appendEllipsis(target.get(lastIndex), maxWidth));
                return;
            }
            target.add(wrappedLines.get(index));
        }
    }

    /**
     * Greedy word wrap: words are added to the current line while the rendered width fits, and a
     * word wider than maxWidth gets a line of its own, trimmed with "...".
     */
    @Unique
    private List<String> animatedMenu$wrapTextToWidth(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split("\\s+");
        // A string made only of whitespace can split into no tokens, giving an empty list.
        if (words.length == 0) {
            return lines;
        }

        class_34 textRenderer = this.field_156;
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            // A leading whitespace run produces an empty first token from split, which is skipped
            // here.
            if (word.isEmpty()) {
                continue;
            }

            String candidate = currentLine.length() == 0 ? word : currentLine + " " + word;
            if (textRenderer.method_1901(candidate) <= maxWidth) {
                currentLine.setLength(0);
                currentLine.append(candidate);
                continue;
            }

            // The filled line is flushed first; the overflowing word then starts the next line or,
            // if it is too wide even alone, becomes its own trimmed line and leaves the current
            // line empty.
            if (currentLine.length() > 0) {
                lines.add(currentLine.toString());
                currentLine.setLength(0);
                if (textRenderer.method_1901(word) <= maxWidth) {
                    currentLine.append(word);
                } else {
                    lines.add(this.animatedMenu$trimToWidth(word, maxWidth));
                }
                continue;
            }

            // Reached only when the current line is empty and the single word is wider than
            // maxWidth.
            lines.add(this.animatedMenu$trimToWidth(word, maxWidth));
        }

        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }

        return lines;
    }

    @Unique
    private String animatedMenu$appendEllipsis(String text, int maxWidth) {
        if (text == null || text.isEmpty()) {
            return this.animatedMenu$trimToWidth("...", maxWidth);
        }
        // Lines already trimmed by trimToWidth end in "...", so a second ellipsis is not stacked
        // on them.
        if (text.endsWith("...")) {
            return text;
        }
        return this.animatedMenu$trimToWidth(text + "...", maxWidth);
    }

    /**
     * Draws the track and, when the content overflows, a thumb whose size and position use the
     * same formula as startScrollbarDrag and updateScrollbarDrag; the three must stay identical or
     * dragging will not follow the drawn thumb.
     */
    @Unique
    private void animatedMenu$drawScrollbar(int mouseX, int mouseY, TexturePackGridLayout layout) {
        this.animatedMenu$fill(layout.scrollbarLeft, layout.top, layout.scrollbarRight, layout.bottom, 0xAA1E1E1E);
        this.animatedMenu$drawBorder(layout.scrollbarLeft, layout.top, layout.scrollbarRight, layout.bottom, 0xFF5C5C5C);

        // At or below 0.01 the content counts as fitting, and only an empty track is drawn.
        if (layout.maxScroll <= 0.01f) {
            this.animatedMenu$fill(layout.scrollbarLeft + 1, layout.top + 1, layout.scrollbarRight - 1, layout.bottom - 1, 0x66404040);
            return;
        }

        // Thumb height is viewport squared over content height, at least 24. Example: viewport
        // 157, content 232 gives round(106.2) = 106, track 51; scroll 37.5 of max 75 puts the
        // thumb top at top + round(25.5) = top + 26.
        int thumbHeight = Math.max(24, Math.round(layout.viewportHeight * layout.viewportHeight / (float) Math.max(layout.viewportHeight, layout.contentHeight)));
        int trackHeight = layout.viewportHeight - thumbHeight;
        int thumbTop = layout.top + Math.round((this.animatedMenu$packScroll / layout.maxScroll) * trackHeight);
        int thumbBottom = thumbTop + thumbHeight;

        boolean hovered = mouseX >= layout.scrollbarLeft && mouseX <= layout.scrollbarRight && mouseY >= thumbTop && mouseY <= thumbBottom;
        int fillColor = hovered || this.animatedMenu$packScrollbarDragging ? 0xCCB0B0B0 : 0xCC8A8A8A;
        this.animatedMenu$fill(layout.scrollbarLeft + 1, thumbTop, layout.scrollbarRight - 1, thumbBottom, fillColor);
        this.animatedMenu$drawBorder(layout.scrollbarLeft + 1, thumbTop, layout.scrollbarRight - 1, thumbBottom, 0xFFD0D0D0);
    }

    /**
     * Turns the polled left button into press and release edges: a press starts a scrollbar drag
     * or selects the card under the cursor, holding keeps the drag moving even off the track, and
     * release ends it.
     */
    @Unique
    private void animatedMenu$handleMouseState(int mouseX, int mouseY, TexturePackGridLayout layout, List<class_285> packs) {
        boolean mouseDown = Mouse.isButtonDown(0);
        boolean justPressed = mouseDown && !this.animatedMenu$mouseWasDown;
        boolean justReleased = !mouseDown && this.animatedMenu$mouseWasDown;

        if (justPressed) {
            if (this.animatedMenu$isInsideScrollbar(mouseX, mouseY, layout)) {
                this.animatedMenu$startScrollbarDrag(mouseX, mouseY, layout);
            } else if (this.animatedMenu$isInsideGrid(mouseX, mouseY, layout)) {
                // The scrollbar is tested first, so a press there never reaches the grid; card hit
                // testing uses last frame's hover scales.
                int clickedIndex = this.animatedMenu$getHoveredIndex(mouseX, mouseY, layout, packs);
                if (clickedIndex >= 0 && clickedIndex < packs.size()) {
                    class_285 clickedPack = packs.get(clickedIndex);
                    // Only a true result from method_999 triggers the asset reload and method_1096
                    // call.
                    if (this.field_151.field_2768.method_999(clickedPack)) {
                        this.animatedMenu$applyTexturePackInstantly();
                    }
                }
            }
        }

        if (this.animatedMenu$packScrollbarDragging && mouseDown) {
            this.animatedMenu$updateScrollbarDrag(mouseY, layout);
        }

        if (justReleased) {
            this.animatedMenu$packScrollbarDragging = false;
        }

        this.animatedMenu$mouseWasDown = mouseDown;
    }

    /**
     * Starts a drag. Pressing on the thumb keeps the grab offset so it does not jump; pressing on
     * the bare track centres the thumb on the cursor at once. Example with the thumb at 32..138,
     * height 106 and max scroll 75: a press at y 170 sets offset 53, thumb top 117, normalized
     * (117 - 32) / 51 = 1.67, clamped to 1, scroll 75.
     */
    @Unique
    private void animatedMenu$startScrollbarDrag(int mouseX, int mouseY, TexturePackGridLayout layout) {
        if (layout.maxScroll <= 0.01f) {
            this.animatedMenu$packScrollbarDragging = false;
            return;
        }

        int thumbHeight = Math.max(24, Math.round(layout.viewportHeight * layout.viewportHeight / (float) Math.max(layout.viewportHeight, layout.contentHeight)));
        int trackHeight = layout.viewportHeight - thumbHeight;
        int thumbTop = layout.top + Math.round((this.animatedMenu$packScroll / layout.maxScroll) * trackHeight);
        int thumbBottom = thumbTop + thumbHeight;

        this.animatedMenu$packScrollbarDragging = true;
        if (mouseY >= thumbTop && mouseY <= thumbBottom) {
            this.animatedMenu$packScrollbarDragOffset = mouseY - thumbTop;
        } else {
            this.animatedMenu$packScrollbarDragOffset = thumbHeight * 0.5f;
            this.animatedMenu$updateScrollbarDrag(mouseY, layout);
        }
    }

    @Unique
    private void animatedMenu$updateScrollbarDrag(int mouseY, TexturePackGridLayout layout) {
        if (layout.maxScroll <= 0.01f) {
            this.animatedMenu$packScroll = 0f;
            return;
        }

        int thumbHeight = Math.max(24, Math.round(layout.viewportHeight * layout.viewportHeight / (float) Math.max(layout.viewportHeight, layout.contentHeight)));
        // At least 1 so the division below stays finite when the thumb fills the whole viewport.
        float trackHeight = Math.max(1f, layout.viewportHeight - thumbHeight);
        float thumbTop = mouseY - this.animatedMenu$packScrollbarDragOffset;
        float normalized = (thumbTop - layout.top) / trackHeight;
        // Clamping to 0..1 keeps the scroll within range even when the cursor is dragged past
        // either end of the track.
        normalized = Math.max(0f, Math.min(1f, normalized));
        this.animatedMenu$packScroll = normalized * layout.maxScroll;
    }

    @Unique
    private void animatedMenu$handleWheel(int mouseX, int mouseY, TexturePackGridLayout layout) {
        // Read every frame, so turns made with the cursor elsewhere are dropped, not stored up.
        int wheel = Mouse.getDWheel();
        if (!this.animatedMenu$isInsideGrid(mouseX, mouseY, layout) && !this.animatedMenu$isInsideScrollbar(mouseX, mouseY, layout)) {
            return;
        }

        if (wheel == 0) {
            return;
        }

        // Each 120 units of wheel delta scroll 24 pixels; a positive delta lowers the offset,
        // moving the view toward the first row. Range is enforced later by clampScroll.
        float steps = wheel / 120f;
        this.animatedMenu$packScroll -= steps * 24f;
    }

    /**
     * Runs every frame with the freshly computed maxScroll, so a resize or a shorter list pulls an
     * out of range offset back into 0..maxScroll.
     */
    @Unique
    private void animatedMenu$clampScroll(float maxScroll) {
        if (maxScroll <= 0f) {
            this.animatedMenu$packScroll = 0f;
            return;
        }

        this.animatedMenu$packScroll = Math.max(0f, Math.min(maxScroll, this.animatedMenu$packScroll));
    }

    /**
     * Returns the first index, in list order, whose scaled bounds contain the cursor, or -1; the
     * bounds match those drawGrid uses for hover.
     */
    @Unique
    private int animatedMenu$getHoveredIndex(int mouseX, int mouseY, TexturePackGridLayout layout, List<class_285> packs) {
        for (int index = 0; index < packs.size(); index++) {
            class_285 pack = packs.get(index);
            TexturePackGridCell cell = this.animatedMenu$cellFor(index, layout);
            float scale = this.animatedMenu$packHoverScales.getOrDefault(pack, 1.0f);
            float scaledWidth = layout.cellWidth * scale;
            float scaledHeight = layout.cellHeight * scale;
            float centerX = cell.left + layout.cellWidth * 0.5f;
            float centerY = cell.top + layout.cellHeight * 0.5f;
            float left = centerX - scaledWidth * 0.5f;
            float right = centerX + scaledWidth * 0.5f;
            float top = centerY - scaledHeight * 0.5f;
            float bottom = centerY + scaledHeight * 0.5f;
            if (mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom) {
                return index;
            }
        }
        return -1;
    }

    @Unique
    private boolean animatedMenu$isInsideGrid(int mouseX, int mouseY, TexturePackGridLayout layout) {
        return mouseX >= layout.gridLeft && mouseX <= layout.gridRight && mouseY >= layout.top && mouseY <= layout.bottom;
    }

    @Unique
    private boolean animatedMenu$isInsideScrollbar(int mouseX, int mouseY, TexturePackGridLayout layout) {
        return mouseX >= layout.scrollbarLeft && mouseX <= layout.scrollbarRight && mouseY >= layout.top && mouseY <= layout.bottom;
    }

    /**
     * Places entries row by row. Example with 2 columns, cell width 195, gap 8 and grid left 12:
     * index 3 is row 1, column 1, left 12 + 203 = 215, top layout.top + 80 minus the scroll
     * rounded to whole pixels.
     */
    @Unique
    private TexturePackGridCell animatedMenu$cellFor(int index, TexturePackGridLayout layout) {
        int row = index / layout.columns;
        int column = index % layout.columns;
        int left = layout.gridLeft + column * (layout.cellWidth + layout.gapX);
        int top = layout.top + row * (layout.cellHeight + layout.gapY) - Math.round(this.animatedMenu$packScroll);
        return new TexturePackGridCell(left, top, left + layout.cellWidth, top + layout.cellHeight);
    }

    /**
     * Derives all geometry from the screen size each frame. Example for a 427 by 240 screen:
     * viewport 32..189 (157 high), scrollbar 416..423, grid 12..410 (398 wide), columns (398 + 8)
     * / 176 = 2, cell width (398 - 8) / 2 = 195; 5 entries give 3 rows, content 232, maxScroll 75.
     */
    @Unique
    private TexturePackGridLayout animatedMenu$layout(int mouseX, int mouseY, int packCount) {
        int top = 32;
        int bottom = this.field_153 - 51;
        int viewportHeight = Math.max(1, bottom - top);
        int scrollbarWidth = 7;
        int scrollbarRight = this.field_152 - 4;
        int scrollbarLeft = scrollbarRight - scrollbarWidth;
        int gridLeft = 12;
        int gridRight = scrollbarLeft - 6;
        int gridWidth = Math.max(120, gridRight - gridLeft);
        int desiredCellWidth = 168;
        int gapX = 8;
        int columns = Math.max(1, (gridWidth + gapX) / (desiredCellWidth + gapX));
        int cellWidth = (gridWidth - gapX * Math.max(0, columns - 1)) / columns;
        int cellHeight = 72;
        int gapY = 8;
        // At least one row, so an empty list still gives a content height of 72.
        int rows = Math.max(1, (int) Math.ceil(packCount / (double) columns));
        int contentHeight = rows * cellHeight + Math.max(0, rows - 1) * gapY;
        float maxScroll = Math.max(0, contentHeight - viewportHeight);
        return new TexturePackGridLayout(top, bottom, viewportHeight, gridLeft, gridRight, columns, cellWidth, cellHeight, gapX, gapY, contentHeight, maxScroll, scrollbarLeft, scrollbarRight);
    }

    /**
     * Caps hover growth so the grown card reaches just under one gap past its cell on each side.
     * Example with cell 195 by 72 and gaps 8: horizontal 1 + 16/195 = 1.082, vertical 1 + 16/72 =
     * 1.222, so the cap is 1.082 - 0.005 = 1.077; it never drops below 1.0.
     */
    @Unique
    private float animatedMenu$getGridHoverScaleCap(TexturePackGridLayout layout) {
        float horizontalCap = 1.0f + (2.0f * layout.gapX) / Math.max(1.0f, (float) layout.cellWidth);
        float verticalCap = 1.0f + (2.0f * layout.gapY) / Math.max(1.0f, (float) layout.cellHeight);
        return Math.max(1.0f, Math.min(horizontalCap, verticalCap) - 0.005f);
    }

    /**
     * Removes one trailing character at a time until the text fits maxWidth minus the width of
     * "...", then appends "..."; null gives "", and when nothing fits the result is "..." alone.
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
     * Returns the seconds since the previous call for the hover ease, capped at 0.25 so a stall
     * does not make cards jump; the first call after a reset returns 1/60.
     */
    @Unique
    private float animatedMenu$getPackDeltaSeconds() {
        long now = System.nanoTime();
        if (this.animatedMenu$lastPackUpdateNanos <= 0L) {
            this.animatedMenu$lastPackUpdateNanos = now;
            return 1f / 60f;
        }

        long elapsed = Math.max(0L, now - this.animatedMenu$lastPackUpdateNanos);
        this.animatedMenu$lastPackUpdateNanos = now;
        return Math.min(0.25f, elapsed / 1_000_000_000f);
    }

    /**
     * Returns early, without reloading, if the client or field_2814 is missing; otherwise the
     * asset reload finishes before method_1096 is called.
     */
    @Unique
    private void animatedMenu$applyTexturePackInstantly() {
        if (this.field_151 == null || this.field_151.field_2814 == null) {
            return;
        }

        this.animatedMenu$reloadStationAssetsSynchronously();
        this.field_151.field_2814.method_1096();
    }

    /**
     * Rescans packs and runs a StationAPI reload whose two executors run each task inline, then
     * waits for it, joining the future when available or yielding until it reports complete.
     */
    @Unique
    private void animatedMenu$reloadStationAssetsSynchronously() {
        try {
            AssetsReloaderImpl.RESOURCE_PACK_MANAGER.scanPacks();
            ResourceReload reload = ReloadableAssetsManager.INSTANCE.reload(
                Runnable::run,
                Runnable::run,
                AssetsReloaderImpl.COMPLETED_UNIT_FUTURE,
                AssetsReloaderImpl.RESOURCE_PACK_MANAGER.createResourcePacks()
            );
            if (reload instanceof FutureResourceReload futureReload) {
                futureReload.whenComplete().join();
            } else {
                while (!reload.isComplete()) {
                    Thread.yield();
                }
            }
            // Rethrows a failure recorded by the reload; like any exception from the scan or wait,
            // it is caught below and dropped, so applyTexturePackInstantly still goes on to
            // method_1096.
            reload.throwException();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Draws four one-pixel strips along the inside edges of the rectangle, so the border never
     * extends outside the given bounds.
     */
    @Unique
    private void animatedMenu$drawBorder(int left, int top, int right, int bottom, int color) {
        this.animatedMenu$fill(left, top, right, top + 1, color);
        this.animatedMenu$fill(left, bottom - 1, right, bottom, color);
        this.animatedMenu$fill(left, top, left + 1, bottom, color);
        this.animatedMenu$fill(right - 1, top, right, bottom, color);
    }

    /**
     * Draws a solid rectangle in an ARGB colour; empty or inverted rectangles are skipped.
     * Example: 0xCC2C2C2C gives alpha 204/255 = 0.8 and each colour channel 44/255.
     */
    @Unique
    private void animatedMenu$fill(int left, int top, int right, int bottom, int color) {
        if (left >= right || top >= bottom) {
            return;
        }

        float alpha = (color >> 24 & 255) / 255f;
        float red = (color >> 16 & 255) / 255f;
        float green = (color >> 8 & 255) / 255f;
        float blue = (color & 255) / 255f;

        GL11.glEnable(GL11.GL_BLEND);
        // Texturing is off while the plain quad is drawn and is turned back on with a white colour
        // afterwards, so later textured draws are not tinted; blending is left enabled.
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

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
