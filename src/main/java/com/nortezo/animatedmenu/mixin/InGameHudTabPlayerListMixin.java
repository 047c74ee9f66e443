/*
 * Draws a sliding player-list panel after each method_1946 call on class_588, taking screen size,
 * the text renderer and skin textures from the shadowed field_2547 client. Every call first ticks
 * TabPlayerListService with the TAB key state, then reads its reveal progress and player snapshot.
 * Rows are fitted to the screen height, the panel is sized to its widest text and slid in from
 * above with an eased offset. It then gets a title, status or player rows, and an optional
 * overflow count; with faces enabled, each player row also draws skin regions through
 * drawPlayerFace and drawTextureRegion.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.playerlist.TabPlayerListService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_34;
import net.minecraft.class_564;
import net.minecraft.class_584;
import net.minecraft.class_588;
import net.minecraft.class_67;
import net.minecraft.client.Minecraft;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_588.class)
public abstract class InGameHudTabPlayerListMixin extends class_584 {
    @Shadow
    @Final
    private Minecraft field_2547;

    @Inject(method = "method_1946", at = @At("TAIL"))
    private void animatedMenu$renderPlayerListOverlay(float tickDelta, boolean screenOpen, int mouseX, int mouseY, CallbackInfo ci) {
        TabPlayerListService service = TabPlayerListService.getInstance();
        // Ticked before the visibility check, so the service keeps following the key even while
        // the panel is hidden.
        service.tick(this.field_2547, Keyboard.isKeyDown(Keyboard.KEY_TAB));

        float reveal = service.getRevealProgress();
        if (reveal <= 0.001F || this.field_2547 == null || this.field_2547.field_2815 == null) {
            return;
        }

        class_564 scaler = new class_564(this.field_2547.field_2824, this.field_2547.field_2802, this.field_2547.field_2803);
        int screenWidth = scaler.method_1857();
        int screenHeight = scaler.method_1858();
        class_34 textRenderer = this.field_2547.field_2815;
        boolean showFaces = AnimatedMenuConfig.get().isTabPlayerFacesEnabled();

        List<TabPlayerListService.PlayerEntry> allPlayers = service.getPlayers();
        List<TabPlayerListService.PlayerEntry> playerRows = new ArrayList<TabPlayerListService.PlayerEntry>();
        List<String> infoRows = new ArrayList<String>();
        String overflowRow = null;
        int rowHeight = showFaces ? 10 : 9;
        // Leaves 36 pixels for header and margins and never drops below one row; a 240-high screen
        // with faces gives (240 - 36) / 10 = 20 rows.
        int maxRows = Math.max(1, (screenHeight - 36) / rowHeight);
        if (!service.hasSnapshot()) {
            infoRows.add(service.isAwaitingResponse() ? "Fetching player list..." : "Hold TAB to fetch player list");
        } else if (allPlayers.isEmpty()) {
            infoRows.add("No players online");
        } else {
            // One row is held back for the overflow line only when not every player fits: 25
            // players with 20 rows show 19, then "+6 more".
            int reserveOverflowRow = allPlayers.size() > maxRows ? 1 : 0;
            int maxPlayerRows = Math.max(0, maxRows - reserveOverflowRow);
            int playersToShow = Math.min(allPlayers.size(), maxPlayerRows);
            for (int i = 0; i < playersToShow; i++) {
                playerRows.add(allPlayers.get(i));
            }

            int hiddenPlayers = allPlayers.size() - playersToShow;
            if (hiddenPlayers > 0) {
                overflowRow = "+" + hiddenPlayers + " more";
            }
        }

        int panelPadding = 6;
        int iconPadding = showFaces ? 10 : 0;
        // Width is the widest of the title, info rows, player names plus the face slot, and the
        // overflow text.
        int contentWidth = textRenderer.method_1901(service.getTitle());
        for (String row : infoRows) {
            contentWidth = Math.max(contentWidth, textRenderer.method_1901(row));
        }
        for (TabPlayerListService.PlayerEntry row : playerRows) {
            contentWidth = Math.max(contentWidth, textRenderer.method_1901(row.getDisplayName()) + iconPadding);
        }
        if (overflowRow != null) {
            contentWidth = Math.max(contentWidth, textRenderer.method_1901(overflowRow));
        }

        // The cap is screen width minus 10 but never below 120, so on a very narrow screen the
        // panel can be wider than the screen.
        int maxPanelWidth = Math.max(120, screenWidth - 10);
        int panelWidth = Math.min(maxPanelWidth, contentWidth + panelPadding * 2);
        int rowCount = infoRows.size() + playerRows.size() + (overflowRow == null ? 0 : 1);
        // 17 pixels of header (title at +4, divider at +13), the rows, then 4 pixels of bottom
        // padding.
        int panelHeight = 17 + rowCount * rowHeight + 4;

        int panelX = (screenWidth - panelWidth) / 2;
        int openY = 6;
        int closedY = -panelHeight - 8;
        // Cubic ease-out: reveal 0.5 gives 0.875, so a 100-high panel starts at closedY -108 and
        // sits at round(-108 + 114 * 0.875) = -8, moving fast at first and settling at y 6.
        float easedReveal = 1.0F - (float) Math.pow(1.0F - reveal, 3.0);
        int panelY = Math.round(closedY + ((openY - closedY) * easedReveal));

        // Background first, then the top line, title divider and bottom edge, so the lines land on
        // top of it.
        this.method_1932(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xC010141E);
        this.method_1932(panelX, panelY, panelX + panelWidth, panelY + 1, 0x90FFFFFF);
        this.method_1932(panelX, panelY + 13, panelX + panelWidth, panelY + 14, 0x66FFFFFF);
        this.method_1932(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0x66000000);

        int textX = panelX + panelPadding;
        this.method_1937(textRenderer, service.getTitle(), textX, panelY + 4, 0xFFFFFF);

        int rowY = panelY + 17;
        for (String row : infoRows) {
            this.method_1937(textRenderer, row, textX, rowY, 0xFFE0E0E0);
            rowY += rowHeight;
        }

        for (TabPlayerListService.PlayerEntry row : playerRows) {
            int nameX = textX;
            if (showFaces) {
                // Done every frame for each visible row, before its skin URL is looked up.
                service.registerOnlinePlayer(this.field_2547, row.getName());
                animatedMenu$drawPlayerFace(service.getSkinUrl(row.getName()), nameX, rowY);
                // Matches the 10-pixel iconPadding used in the width; the name also drops one
                // pixel to line up with the 8-pixel face.
                nameX += 10;
            }

            this.method_1937(
                textRenderer,
                row.getDisplayName(),
                nameX,
                rowY + (showFaces ? 1 : 0),
                0xFFFFFF
            );
            rowY += rowHeight;
        }

        if (overflowRow != null) {
            // rowY is already past every info and player row, so this fills the slot counted for
            // overflow in rowCount.
            this.method_1937(textRenderer, overflowRow, textX, rowY, 0xFFA8A8A8);
        }
    }

    /**
     * Draws an 8x8 face at (x, y), or a placeholder square when method_1093 returns a negative id;
     * does nothing without a client, field_2814 or a non-empty URL.
     */
    @Unique
    private void animatedMenu$drawPlayerFace(String skinUrl, int x, int y) {
        if (this.field_2547 == null || this.field_2547.field_2814 == null || skinUrl == null || skinUrl.isEmpty()) {
            return;
        }

        int textureId = this.field_2547.field_2814.method_1093(skinUrl, null);
        if (textureId < 0) {
            this.method_1932(x, y, x + 8, y + 8, 0x60202020);
            this.method_1932(x, y, x + 8, y + 1, 0x50FFFFFF);
            return;
        }

        this.field_2547.field_2814.method_1097(textureId);
        // Opaque white tint plus alpha blending, so transparent pixels in the second region let
        // the first show through.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Reads the size of the currently bound 2D texture to turn pixel coordinates into UVs;
        // max(1, ...) keeps the divisions finite if the query returns 0.
        int textureWidth = Math.max(1, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
        int textureHeight = Math.max(1, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT));
        float uScale = 1.0F / textureWidth;
        float vScale = 1.0F / textureHeight;

        // Pixels 8-16 on both axes, then 40-48 across and 8-16 down, onto the same square; on a
        // 64x32 texture the first is u 0.125-0.25, v 0.25-0.5.
        animatedMenu$drawTextureRegion(x, y, 8, 8, 8.0F * uScale, 8.0F * vScale, 16.0F * uScale, 16.0F * vScale);
        animatedMenu$drawTextureRegion(x, y, 8, 8, 40.0F * uScale, 8.0F * vScale, 48.0F * uScale, 16.0F * vScale);
        GL11.glDisable(GL11.GL_BLEND);
    }

    /**
     * Emits one quad bottom-left, bottom-right, top-right, top-left; v2 pairs with the bottom
     * edge, so the region is not flipped.
     */
    @Unique
    private void animatedMenu$drawTextureRegion(int x, int y, int width, int height, float u1, float v1, float u2, float v2) {
        class_67 tessellator = class_67.field_2054;
        tessellator.method_1695();
        tessellator.method_1688(x, y + height, 0.0D, u1, v2);
        tessellator.method_1688(x + width, y + height, 0.0D, u2, v2);
        tessellator.method_1688(x + width, y, 0.0D, u2, v1);
        tessellator.method_1688(x, y, 0.0D, u1, v1);
        tessellator.method_1685();
    }
}
