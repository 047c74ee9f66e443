/*
 * Calls MenuCursorManager.sync with this client after method_2106 returns and at the end of each
 * method_2112 and method_2137 call, and calls MenuCursorManager.reset at the start of method_2129.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.cursor.MenuCursorManager;

import net.minecraft.class_32;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMenuCursorMixin {
    @Inject(method = "method_2106", at = @At("RETURN"))
    private void animatedMenu$syncCursorOnInit(CallbackInfo ci) {
        MenuCursorManager.sync((Minecraft) (Object) this);
    }

    /**
     * The class_32 argument is not passed on; sync receives only the client.
     */
    @Inject(method = "method_2112", at = @At("TAIL"))
    private void animatedMenu$syncCursorOnScreenChange(class_32 screen, CallbackInfo ci) {
        MenuCursorManager.sync((Minecraft) (Object) this);
    }

    @Inject(method = "method_2137", at = @At("TAIL"))
    private void animatedMenu$syncCursorEachTick(CallbackInfo ci) {
        MenuCursorManager.sync((Minecraft) (Object) this);
    }

    /**
     * HEAD placement runs the reset before any of method_2129's own work.
     */
    @Inject(method = "method_2129", at = @At("HEAD"))
    private void animatedMenu$resetCursorOnStop(CallbackInfo ci) {
        MenuCursorManager.reset();
    }
}
