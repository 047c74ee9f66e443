/*
 * Turns frame time into a blend factor for exponential easing toward a target.
 */
package com.nortezo.animatedmenu.animation;

public final class AnimationMath {
    private AnimationMath() {
    }

    public static float smoothFactor(float deltaSeconds, float durationSeconds) {
        float clampedDelta = Math.max(0.0F, Math.min(deltaSeconds, 0.25F));
        float clampedDuration = Math.max(0.01F, durationSeconds);
        // The remaining gap shrinks to 1% over one duration; dt=0.05 with duration=0.1 gives 1 -
        // 0.01^0.5 = 0.9.
        return (float) (1.0D - Math.pow(0.01D, clampedDelta / clampedDuration));
    }
}
