/*
 * Contract for a button that exposes a visual scale as a float that can be read and set.
 */
package com.nortezo.animatedmenu.animation;

public interface AnimatedMenuScalableButton {
    float animatedMenu$getVisualScale();

    void animatedMenu$setVisualScale(float visualScale);
}
