/*
 * Hooks two class_219 handlers, using the shadowed field_1972 instance. Before method_1431, it
 * passes the packet's field_1270 to TabPlayerListService.onChatMessage and cancels the handler
 * when that returns true. After method_1451, it registers the packet's field_1115 as an online
 * player.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.playerlist.TabPlayerListService;

import net.minecraft.class_219;
import net.minecraft.class_272;
import net.minecraft.class_340;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_219.class)
public abstract class ClientNetworkHandlerTabPlayerListMixin {
	@Shadow
	@Final
	private Minecraft field_1972;

	/**
	 * cancellable must be true for ci.cancel() to work.
	 */
	@Inject(method = "method_1431", at = @At("HEAD"), cancellable = true)
	private void animatedMenu$interceptPlayerListMessages(class_340 packet, CallbackInfo ci) {
		if (packet == null) {
			return;
		}

		// A true result stops the rest of method_1431, so the packet's usual handling never runs.
		if (TabPlayerListService.getInstance().onChatMessage(this.field_1972, packet.field_1270)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_1451", at = @At("TAIL"))
	private void animatedMenu$primePlayerSkinOnSpawn(class_272 packet, CallbackInfo ci) {
		if (packet == null) {
			return;
		}

		TabPlayerListService.getInstance().registerOnlinePlayer(this.field_1972, packet.field_1115);
	}
}
