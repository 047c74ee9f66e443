/*
 * Animates the buttons in field_154 of class_32 each frame from the head of method_118. Each
 * visible button gets a five-float state holding the base x, y, width and height seen on first
 * contact, plus a scale that eases toward the configured hover scale. Buttons are then grouped
 * into rows by base y. Rows are pushed vertically, and buttons within a row sideways, away from
 * enlarged neighbours, and the position, base size and visual scale are written back. The tail of
 * method_125 drops all state so bases are recaptured, and the easing is driven by a shared frame
 * timestamp.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.animation.AnimatedMenuScalableButton;
import com.nortezo.animatedmenu.animation.AnimationMath;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_32;
import net.minecraft.class_33;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_32.class)
public abstract class ScreenHoverAnimationMixin {

    @Shadow
    protected List<class_33> field_154;

    // Indices into the per-button state array
    @Unique
    private static final int ANIMATED_MENU_STATE_BASE_X = 0;
    @Unique
    private static final int ANIMATED_MENU_STATE_BASE_Y = 1;
    @Unique
    private static final int ANIMATED_MENU_STATE_BASE_WIDTH = 2;
    @Unique
    private static final int ANIMATED_MENU_STATE_BASE_HEIGHT = 3;
    @Unique
    private static final int ANIMATED_MENU_STATE_SCALE = 4;

    /**
     * Keyed by reference, so each widget instance has its own state. Base values are set only when
     * an entry is created, so the offsets written back each frame are measured from the original
     * layout instead of piling up.
     */
    @Unique
    private final Map<class_33, float[]> animatedMenu$buttonStates = new IdentityHashMap<>();

    @Unique
    private long animatedMenu$lastUpdateNanos = -1L;

    /**
     * After method_125 the buttons may sit elsewhere, so cached bases are dropped and recaptured
     * next frame, which also uses a fixed 1/60 s step.
     */
    @Inject(method = "method_125(Lnet/minecraft/client/Minecraft;II)V", at = @At("TAIL"))
    private void animatedMenu$clearAnimationCache(Minecraft minecraft, int width, int height, CallbackInfo ci) {
        this.animatedMenu$buttonStates.clear();
        this.animatedMenu$lastUpdateNanos = -1L;
    }

    @Inject(method = "method_118", at = @At("HEAD"))
    private void animatedMenu$animateButtons(int mouseX, int mouseY, float tickDelta, CallbackInfo ci) {
        if (this.field_154 == null || this.field_154.isEmpty()) {
            return;
        }

        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        float deltaSeconds = this.animatedMenu$getDeltaSeconds();
        float hoverBlendFactor = AnimationMath.smoothFactor(deltaSeconds, config.getHoverDurationSeconds());
        List<class_33> visibleButtons = new ArrayList<>(this.field_154.size());
        for (class_33 button : this.field_154) {
            // Null buttons and those whose field_1375 is false are left out; non-null ones get
            // scale 1 so they are not left drawn enlarged. The cast throws ClassCastException for
            // a class_33 that does not implement AnimatedMenuScalableButton.
            if (button == null || !button.field_1375) {
                if (button != null) {
                    ((AnimatedMenuScalableButton) button).animatedMenu$setVisualScale(1.0F);
                }
                continue;
            }
            visibleButtons.add(button);
        }

        if (visibleButtons.isEmpty()) {
            return;
        }

        if (!config.isButtonAnimationEnabled()) {
            this.animatedMenu$resetButtonsToBase(visibleButtons);
            return;
        }

        // Forgets buttons that are no longer visible and resets their visual scale, so a returning
        // button gets a fresh base capture.
        this.animatedMenu$buttonStates.keySet().removeIf(candidate -> {
            boolean keep = visibleButtons.contains(candidate);
            if (!keep) {
                ((AnimatedMenuScalableButton) candidate).animatedMenu$setVisualScale(1.0F);
            }
            return !keep;
        });

        for (class_33 button : visibleButtons) {
            ButtonWidgetAccessor accessor = (ButtonWidgetAccessor) button;
            float[] state = this.animatedMenu$buttonStates.get(button);
            if (state == null) {
                state = new float[]{
                    button.field_1370,
                    button.field_1371,
                    accessor.animatedMenu$getWidth(),
                    accessor.animatedMenu$getHeight(),
                    1.0F
                };
                this.animatedMenu$buttonStates.put(button, state);
            }

            int baseWidth = Math.max(1, Math.round(state[ANIMATED_MENU_STATE_BASE_WIDTH]));
            int baseHeight = Math.max(1, Math.round(state[ANIMATED_MENU_STATE_BASE_HEIGHT]));
            float scale = state[ANIMATED_MENU_STATE_SCALE];
            float scaledWidth = baseWidth * scale;
            float scaledHeight = baseHeight * scale;
            // The center uses the live position, which includes last frame's pushes, while the
            // size comes from the base. Example: base 200x20 at scale 1.1 gives a 220x22 hit box
            // reaching 10 px past each side and 1 px past the top and bottom.
            float centerX = button.field_1370 + baseWidth * 0.5F;
            float centerY = button.field_1371 + baseHeight * 0.5F;
            float left = centerX - scaledWidth * 0.5F;
            float right = centerX + scaledWidth * 0.5F;
            float top = centerY - scaledHeight * 0.5F;
            float bottom = centerY + scaledHeight * 0.5F;

            // Hit test against the currently scaled bounds
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
            float targetScale = (hovered && button.field_1374) ? config.getHoverScale() : 1.0F;
            // Example: scale 1.0, target 1.1 and blend factor 0.2 give 1.02; within 0.001 of the
            // target it snaps there.
            state[ANIMATED_MENU_STATE_SCALE] += (targetScale - state[ANIMATED_MENU_STATE_SCALE]) * hoverBlendFactor;
            if (Math.abs(targetScale - state[ANIMATED_MENU_STATE_SCALE]) < 0.001F) {
                state[ANIMATED_MENU_STATE_SCALE] = targetScale;
            }
        }

        // Buttons with the same rounded base y form one row; the TreeMap visits rows top to
        // bottom, and each row's height is its tallest base height.
        TreeMap<Integer, List<class_33>> rowsByY = new TreeMap<>();
        Map<Integer, Integer> rowBaseHeights = new HashMap<>();

        for (class_33 button : visibleButtons) {
            float[] state = this.animatedMenu$buttonStates.get(button);
            if (state == null) {
                continue;
            }
            int baseY = Math.round(state[ANIMATED_MENU_STATE_BASE_Y]);
            int baseHeight = Math.round(state[ANIMATED_MENU_STATE_BASE_HEIGHT]);
            rowsByY.computeIfAbsent(baseY, key -> new ArrayList<>()).add(button);
            rowBaseHeights.merge(baseY, baseHeight, Math::max);
        }

        if (rowsByY.isEmpty()) {
            return;
        }

        Map<Integer, Float> rowCenters = new HashMap<>();
        for (Map.Entry<Integer, Integer> rowHeightEntry : rowBaseHeights.entrySet()) {
            int rowY = rowHeightEntry.getKey();
            int rowHeight = rowHeightEntry.getValue();
            rowCenters.put(rowY, rowY + rowHeight * 0.5F);
        }

        float pushRadius = config.getPushRadius();
        Map<Integer, Float> rowOffsetY = new HashMap<>();

        // Push rows away vertically from enlarged buttons within the push radius
        for (Map.Entry<Integer, List<class_33>> rowEntry : rowsByY.entrySet()) {
            int baseY = rowEntry.getKey();
            float targetCenterY = rowCenters.getOrDefault(baseY, (float) baseY);
            float offset = 0.0F;

            // Each button scaled past 1.001 whose center lies within pushRadius of this row's
            // center pushes the row away, fading linearly with distance, using the full height
            // growth. Example: base height 20 at scale 1.1 grows by 2; a row center 24 px away
            // with radius 48 gets influence 0.5, so 1 px. A source centered exactly on the row
            // center is skipped.
            if (pushRadius > 0.0F) {
                for (class_33 sourceButton : visibleButtons) {
                    float[] sourceState = this.animatedMenu$buttonStates.get(sourceButton);
                    if (sourceState == null) {
                        continue;
                    }
                    float sourceScale = sourceState[ANIMATED_MENU_STATE_SCALE];
                    if (sourceScale <= 1.001F) {
                        continue;
                    }

                    float sourceBaseY = sourceState[ANIMATED_MENU_STATE_BASE_Y];
                    float sourceBaseHeight = sourceState[ANIMATED_MENU_STATE_BASE_HEIGHT];
                    float sourceCenterY = sourceBaseY + sourceBaseHeight * 0.5F;
                    float distance = Math.abs(targetCenterY - sourceCenterY);
                    if (distance < 0.001F || distance > pushRadius) {
                        continue;
                    }

                    float expansion = sourceBaseHeight * (sourceScale - 1.0F);
                    float direction = targetCenterY > sourceCenterY ? 1.0F : -1.0F;
                    float influence = 1.0F - (distance / pushRadius);
                    offset += direction * expansion * influence;
                }
            }

            rowOffsetY.put(baseY, offset);
        }

        for (Map.Entry<Integer, List<class_33>> rowEntry : rowsByY.entrySet()) {
            int baseY = rowEntry.getKey();
            int rowHeight = rowBaseHeights.getOrDefault(baseY, 1);
            int rowY = baseY + Math.round(rowOffsetY.getOrDefault(baseY, 0.0F));
            Map<class_33, Integer> rowHorizontalOffsets = this.animatedMenu$computeHorizontalOffsets(rowEntry.getValue(), pushRadius);

            for (class_33 button : rowEntry.getValue()) {
                float[] state = this.animatedMenu$buttonStates.get(button);
                if (state == null) {
                    continue;
                }
                ButtonWidgetAccessor accessor = (ButtonWidgetAccessor) button;
                int baseX = Math.round(state[ANIMATED_MENU_STATE_BASE_X]);
                int baseWidth = Math.round(state[ANIMATED_MENU_STATE_BASE_WIDTH]);
                int baseHeight = Math.round(state[ANIMATED_MENU_STATE_BASE_HEIGHT]);
                float scale = state[ANIMATED_MENU_STATE_SCALE];

                // Vertical centering uses integer division: row height 24 and button height 20 add
                // 2. Width and height go back to base, so only the visual scale makes a button
                // look bigger.
                button.field_1370 = baseX + rowHorizontalOffsets.getOrDefault(button, 0);
                button.field_1371 = rowY + (rowHeight - baseHeight) / 2;
                accessor.animatedMenu$setWidth(Math.max(1, baseWidth));
                accessor.animatedMenu$setHeight(Math.max(1, baseHeight));
                ((AnimatedMenuScalableButton) button).animatedMenu$setVisualScale(scale);
            }
        }
    }

    @Unique
    private void animatedMenu$resetButtonsToBase(List<class_33> visibleButtons) {
        for (class_33 button : visibleButtons) {
            float[] state = this.animatedMenu$buttonStates.get(button);
            ButtonWidgetAccessor accessor = (ButtonWidgetAccessor) button;
            if (state != null) {
                button.field_1370 = Math.round(state[ANIMATED_MENU_STATE_BASE_X]);
                button.field_1371 = Math.round(state[ANIMATED_MENU_STATE_BASE_Y]);
                accessor.animatedMenu$setWidth(Math.max(1, Math.round(state[ANIMATED_MENU_STATE_BASE_WIDTH])));
                accessor.animatedMenu$setHeight(Math.max(1, Math.round(state[ANIMATED_MENU_STATE_BASE_HEIGHT])));
                state[ANIMATED_MENU_STATE_SCALE] = 1.0F;
            }
            ((AnimatedMenuScalableButton) button).animatedMenu$setVisualScale(1.0F);
        }
    }

    // Sideways offsets for buttons in the same row as an enlarged button
    @Unique
    private Map<class_33, Integer> animatedMenu$computeHorizontalOffsets(List<class_33> rowButtons, float pushRadius) {
        Map<class_33, Integer> offsets = new IdentityHashMap<>();
        if (pushRadius <= 0.0F || rowButtons.size() < 2) {
            return offsets;
        }

        for (class_33 targetButton : rowButtons) {
            float[] targetState = this.animatedMenu$buttonStates.get(targetButton);
            if (targetState == null) {
                continue;
            }

            float targetCenterX = targetState[ANIMATED_MENU_STATE_BASE_X] + targetState[ANIMATED_MENU_STATE_BASE_WIDTH] * 0.5F;
            float offsetX = 0.0F;
            for (class_33 sourceButton : rowButtons) {
                if (sourceButton == targetButton) {
                    continue;
                }
                float[] sourceState = this.animatedMenu$buttonStates.get(sourceButton);
                if (sourceState == null) {
                    continue;
                }
                float sourceScale = sourceState[ANIMATED_MENU_STATE_SCALE];
                if (sourceScale <= 1.001F) {
                    continue;
                }

                float sourceCenterX = sourceState[ANIMATED_MENU_STATE_BASE_X] + sourceState[ANIMATED_MENU_STATE_BASE_WIDTH] * 0.5F;
                float distance = Math.abs(targetCenterX - sourceCenterX);
                if (distance < 0.001F || distance > pushRadius) {
                    continue;
                }

                float expansion = sourceState[ANIMATED_MENU_STATE_BASE_WIDTH] * (sourceScale - 1.0F) * 0.5F;
                float direction = targetCenterX > sourceCenterX ? 1.0F : -1.0F;
                float influence = 1.0F - (distance / pushRadius);
                offsetX += direction * expansion * influence;
            }

            if (Math.abs(offsetX) >= 0.5F) {
                offsets.put(targetButton, Math.round(offsetX));
            }
        }

        return offsets;
    }

    @Unique
    private float animatedMenu$getDeltaSeconds() {
        long now = System.nanoTime();
        if (this.animatedMenu$lastUpdateNanos <= 0L) {
            this.animatedMenu$lastUpdateNanos = now;
            return 1.0F / 60.0F;
        }

        long elapsedNanos = Math.max(0L, now - this.animatedMenu$lastUpdateNanos);
        this.animatedMenu$lastUpdateNanos = now;
        return Math.min(0.25F, elapsedNanos / 1_000_000_000.0F);
    }
}
