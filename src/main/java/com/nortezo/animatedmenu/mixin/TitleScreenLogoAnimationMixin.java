/*
 * Slides the first two method_1936 draws inside method_118 of class_197 vertically by an offset
 * that eases from the configured start value to zero. The tail of method_119 sets the start offset
 * and clears the timestamp, and the head of method_118 advances the offset once per frame. The two
 * ModifyArg handlers then add its rounded value to the second int argument of those calls, so both
 * parts move together using this frame's value.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.animation.AnimationMath;
import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import net.minecraft.class_197;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_197.class)
public class TitleScreenLogoAnimationMixin {
    @Unique private float animatedMenu$logoOffsetY = 0.0F;
    /**
     * Covers method_118 running before method_119 has set a start offset.
     */
    @Unique private boolean animatedMenu$logoInitialized = false;
    @Unique private long animatedMenu$lastUpdateNanos = -1L;

    @Inject(method = "method_119", at = @At("TAIL"))
    private void animatedMenu$resetLogoAnimation(CallbackInfo ci) {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        this.animatedMenu$logoOffsetY = config.isLogoSlideEnabled() ? config.getLogoStartOffset() : 0.0F;
        this.animatedMenu$logoInitialized = true;
        this.animatedMenu$lastUpdateNanos = -1L;
    }

    @Inject(method = "method_118", at = @At("HEAD"))
    private void animatedMenu$updateLogoAnimation(int mouseX, int mouseY, float tickDelta, CallbackInfo ci) {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        if (!config.isLogoSlideEnabled()) {
            this.animatedMenu$logoOffsetY = 0.0F;
            return;
        }

        if (!this.animatedMenu$logoInitialized) {
            this.animatedMenu$logoOffsetY = config.getLogoStartOffset();
            this.animatedMenu$logoInitialized = true;
        }

        float deltaSeconds = this.animatedMenu$getDeltaSeconds();
        float blendFactor = AnimationMath.smoothFactor(deltaSeconds, config.getLogoSlideDurationSeconds());
        // Example: an offset of -30 with a blend factor of 0.1 becomes -27; below 0.01 in
        // magnitude it snaps to 0, ending the slide.
        this.animatedMenu$logoOffsetY += (0.0F - this.animatedMenu$logoOffsetY) * blendFactor;

        if (Math.abs(this.animatedMenu$logoOffsetY) < 0.01F) {
            this.animatedMenu$logoOffsetY = 0.0F;
        }
    }

    @ModifyArg(
        method = "method_118",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_197;method_1936(IIIIII)V", ordinal = 0),
        index = 1
    )
    private int animatedMenu$offsetFirstLogoPart(int originalY) {
        return originalY + Math.round(this.animatedMenu$logoOffsetY);
    }

    @ModifyArg(
        method = "method_118",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_197;method_1936(IIIIII)V", ordinal = 1),
        index = 1
    )
    private int animatedMenu$offsetSecondLogoPart(int originalY) {
        return originalY + Math.round(this.animatedMenu$logoOffsetY);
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
