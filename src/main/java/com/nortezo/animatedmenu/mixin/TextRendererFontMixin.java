package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.font.AnimatedMenuFontManager;

import java.io.InputStream;

import net.minecraft.class_34;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Where the text renderer's constructor opens its font image, the chosen UI font is read instead;
 * the default font (a null stream from the manager) keeps the game's own image.
 */
@Mixin(class_34.class)
public class TextRendererFontMixin {
    @Redirect(
        method = "<init>",
        at = @At(value = "INVOKE", target = "Ljava/lang/Class;getResourceAsStream(Ljava/lang/String;)Ljava/io/InputStream;")
    )
    private InputStream animatedMenu$openSelectedFont(Class<?> owner, String fontPath) {
        InputStream selectedFont = AnimatedMenuFontManager.getSelectedFontStream();
        return selectedFont != null ? selectedFont : owner.getResourceAsStream(fontPath);
    }
}
