/*
 * Gives every class_33 a visual scale and applies it around method_1186. At HEAD, a scale above 1
 * pushes a GL matrix that scales the button about its centre. At TAIL, that matrix is popped only
 * when the flag records it was pushed. This keeps push and pop balanced even if the scale changes
 * mid-draw.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.animation.AnimatedMenuScalableButton;

import net.minecraft.class_33;
import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_33.class)
public abstract class ButtonWidgetAnimationMixin implements AnimatedMenuScalableButton {
	@Unique
	private float animatedMenu$visualScale = 1.0F;

	@Unique
	private boolean animatedMenu$matrixPushed = false;

	@Override
	@Unique
	public float animatedMenu$getVisualScale() {
		return this.animatedMenu$visualScale;
	}

	@Override
	@Unique
	public void animatedMenu$setVisualScale(float scale) {
		// Clamped so buttons only grow: a scale of 0.5 becomes 1.0.
		this.animatedMenu$visualScale = Math.max(1.0F, scale);
	}

	@Inject(method = "method_1186", at = @At("HEAD"))
	private void animatedMenu$pushButtonScale(Minecraft minecraft, int mouseX, int mouseY, CallbackInfo ci) {
		// Scales up to 1.001 count as unscaled and skip the matrix work entirely.
		if (this.animatedMenu$visualScale <= 1.001F) {
			return;
		}

		class_33 button = (class_33) (Object) this;
		ButtonWidgetAccessor accessor = (ButtonWidgetAccessor) button;

		float centerX = button.field_1370 + (accessor.animatedMenu$getWidth() * 0.5F);
		float centerY = button.field_1371 + (accessor.animatedMenu$getHeight() * 0.5F);

		GL11.glPushMatrix();
		// Translate, scale, translate back keeps the centre fixed: with x=100 and width 200 the
		// centre is 200, and a scale of 1.1 puts the edges at 90 and 310.
		GL11.glTranslatef(centerX, centerY, 0.0F);
		GL11.glScalef(this.animatedMenu$visualScale, this.animatedMenu$visualScale, 1.0F);
		GL11.glTranslatef(-centerX, -centerY, 0.0F);
		this.animatedMenu$matrixPushed = true;
	}

	@Inject(method = "method_1186", at = @At("TAIL"))
	private void animatedMenu$popButtonScale(Minecraft minecraft, int mouseX, int mouseY, CallbackInfo ci) {
		if (!this.animatedMenu$matrixPushed) {
			return;
		}

		GL11.glPopMatrix();
		this.animatedMenu$matrixPushed = false;
	}
}
