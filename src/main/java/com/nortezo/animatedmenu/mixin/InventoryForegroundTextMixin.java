/*
 * Replaces each class_34.method_1906(String, int, int, int) call inside class_585.method_985, so
 * AnimatedMenuConfig decides whether each text is drawn and in which color.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;

import net.minecraft.class_34;
import net.minecraft.class_585;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_585.class)
public class InventoryForegroundTextMixin {
    @Redirect(
        method = "method_985",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_34;method_1906(Ljava/lang/String;III)V"
        )
    )
    private void animatedMenu$recolorInventoryForeground(class_34 instance, String text, int x, int y, int color) {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        // Returning without calling method_1906 drops the text entirely.
        if (config.isHideContainerUiText()) {
            return;
        }
        // Exact, case-sensitive match, so only text equal to "Crafting" is hidden.
        if (config.isHideInventoryCraftingLabel() && "Crafting".equals(text)) {
            return;
        }
        // The color passed by method_985 is ignored; the config picks one from the text.
        instance.method_1906(text, x, y, config.getContainerTextColorValue(text));
    }
}
