/*
 * Replaces one background call inside method_118 with an animated cube of six textures, and keeps
 * the original call whenever the feature is off or no usable texture set exists. Texture ids come
 * from PanoramaManager and are cached in one field that both injections share. They are loaded
 * after method_119 ends, or on demand while drawing. Disabling the feature unloads them through
 * field_151 and clears the cache. Each draw derives pitch and yaw from the wall clock and the
 * config, renders the faces under a pushed perspective, then lays a translucent gradient on top.
 */
package com.nortezo.animatedmenu.mixin;

import com.nortezo.animatedmenu.config.AnimatedMenuConfig;
import com.nortezo.animatedmenu.panorama.PanoramaManager;

import net.minecraft.class_197;
import net.minecraft.class_32;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.util.glu.GLU;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_197.class)
public abstract class TitleScreenPanoramaMixin extends class_32 {
    /**
     * Half-width of the cube around the camera. With the far plane at 10, even a corner, about
     * 2.002 × √3 ≈ 3.47 away, stays inside the depth range.
     */
    @Unique
    private static final float ANIMATED_MENU_CUBE_FACE_DISTANCE = 2.0f;

    /**
     * Pulls texture coordinates in from every edge so linear filtering at a face border stays off
     * the outermost texels; on a 1024-pixel face this is exactly one texel.
     */
    @Unique
    private static final float ANIMATED_MENU_UV_INSET = 1.0f / 1024.0f;

    /**
     * Texture ids indexed by face number. Null means nothing is loaded, and the renderer treats
     * any length other than 6 the same way.
     */
    @Unique
    private int[] animatedMenu$panoramaTextureIds = null;

    /**
     * Loads the selection at the end of method_119, so the first frame normally finds the cache
     * filled.
     */
    @Inject(method = "method_119", at = @At("TAIL"))
    private void animatedMenu$preparePanorama(CallbackInfo ci) {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        if (!config.isMainMenuPanoramaEnabled()) {
            PanoramaManager.unloadPanorama(field_151);
            animatedMenu$panoramaTextureIds = null;
            return;
        }

        animatedMenu$refreshPanoramaSelection(config);
    }

    /**
     * require = 0 lets the mixin apply even if this call site is not matched; the original code
     * then runs untouched.
     */
    @Redirect(
            method = "method_118",
            require = 0,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_197;method_134()V"))
    private void animatedMenu$renderPanoramaBackground(class_197 instance) {
        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        if (!config.isMainMenuPanoramaEnabled()) {
            PanoramaManager.unloadPanorama(field_151);
            animatedMenu$panoramaTextureIds = null;
            instance.method_134();
            return;
        }

        // A missing or malformed cache triggers a reload attempt on every frame until one
        // succeeds; until then the original call draws instead.
        if (animatedMenu$panoramaTextureIds == null || animatedMenu$panoramaTextureIds.length != 6) {
            animatedMenu$refreshPanoramaSelection(config);
        }

        if (animatedMenu$panoramaTextureIds == null || animatedMenu$panoramaTextureIds.length != 6) {
            instance.method_134();
            return;
        }

        animatedMenu$drawPanorama(animatedMenu$panoramaTextureIds);
    }

    @Unique
    private void animatedMenu$drawPanorama(int[] textureIds) {
        // Clamped to at least 1 so the aspect ratio never divides by zero.
        int safeWidth = Math.max(1, field_152);
        int safeHeight = Math.max(1, field_153);
        float aspect = (float) safeWidth / (float) safeHeight;

        AnimatedMenuConfig config = AnimatedMenuConfig.get();
        float speedMultiplier = Math.max(0.0f, config.getMainMenuPanoramaSpeed());

        // Taking the clock modulo one hour keeps the float seconds at or below 3600, where float
        // precision is still fine-grained.
        float timeSeconds = (System.currentTimeMillis() % 3_600_000L) / 1_000.0f;
        float animatedTime = timeSeconds * speedMultiplier;
        float pitchWave = (float) Math.sin(animatedTime * 0.15f);
        if (config.isMainMenuPanoramaReverseVertical()) {
            pitchWave = -pitchWave;
        }

        // Pitch swings between 10 and 26 degrees. At speed 1 the sine period is 2π / 0.15 ≈ 41.9
        // seconds and yaw turns 1.7 degrees per second. A speed of 0 freezes both.
        float pitch = 18.0f + (pitchWave * 8.0f);
        float yawDirection = config.isMainMenuPanoramaReverseHorizontal() ? 1.0f : -1.0f;
        float yaw = yawDirection * animatedTime * 1.7f;
        if (config.isMainMenuPanoramaStartOppositeSide()) {
            yaw += 180.0f;
        }

        // Every enable, texture, blend and depth state changed below falls under these bits, so
        // the pop at the end restores it, including the depth mask and blend function.
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_FOG);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
        // Depth is cleared, then writing and testing are both switched off, so faces simply
        // overdraw in loop order and leave no depth for later drawing.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // 105-degree vertical field of view; near 0.05 and far 10 enclose the whole cube.
        GLU.gluPerspective(105.0f, aspect, 0.05f, 10.0f);

        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glRotatef(pitch, 1.0f, 0.0f, 0.0f);
        GL11.glRotatef(yaw, 0.0f, 1.0f, 0.0f);
        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

        for (int face = 0; face < 6; face++) {
            animatedMenu$drawPanoramaFace(textureIds, face);
        }

        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPopMatrix();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);

        // Drawn after both matrices are restored, so the gradient uses the caller's coordinate
        // space and spans 0..safeWidth by 0..safeHeight.
        animatedMenu$drawPanoramaOverlay(safeWidth, safeHeight);

        GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Set explicitly before the pop, which then restores the saved values anyway.
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glPopAttrib();
    }

    @Unique
    private void animatedMenu$drawPanoramaFace(int[] textureIds, int faceIndex) {
        GL11.glPushMatrix();
        // Face 0 is the unrotated quad at z = +d. Faces 1–3 turn it about Y by 90, 180 and −90
        // degrees, face 4 lands at +Y and face 5 at −Y. The texture array must follow this order.
        switch (faceIndex) {
            case 1:
                GL11.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
                break;
            case 2:
                GL11.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
                break;
            case 3:
                GL11.glRotatef(-90.0f, 0.0f, 1.0f, 0.0f);
                break;
            case 4:
                GL11.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
                break;
            case 5:
                GL11.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
                break;
            default:
                break;
        }

        // Filtering and clamping are set on every bind because each face has its own texture
        // object.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureIds[faceIndex]);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);

        float d = ANIMATED_MENU_CUBE_FACE_DISTANCE + 0.002f;
        float u0 = ANIMATED_MENU_UV_INSET;
        float v0 = ANIMATED_MENU_UV_INSET;
        float u1 = 1.0f - ANIMATED_MENU_UV_INSET;
        float v1 = 1.0f - ANIMATED_MENU_UV_INSET;

        // v0 is mapped to the y = +d edge and v1 to the y = −d edge of the quad.
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u0, v1);
        GL11.glVertex3f(-d, -d, d);
        GL11.glTexCoord2f(u1, v1);
        GL11.glVertex3f(d, -d, d);
        GL11.glTexCoord2f(u1, v0);
        GL11.glVertex3f(d, d, d);
        GL11.glTexCoord2f(u0, v0);
        GL11.glVertex3f(-d, d, d);
        GL11.glEnd();

        GL11.glPopMatrix();
    }

    @Unique
    private void animatedMenu$drawPanoramaOverlay(int safeWidth, int safeHeight) {
        // Slight dark vertical gradient over the panorama, stronger at the bottom
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_QUADS);
        // With the blend function above, alpha 0.04 keeps 96 percent of the panorama colour at y =
        // 0, and 0.12 keeps 88 percent at y = safeHeight.
        GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.04f);
        GL11.glVertex3f(0.0f, 0.0f, 0.0f);
        GL11.glVertex3f(safeWidth, 0.0f, 0.0f);
        GL11.glColor4f(0.0f, 0.0f, 0.0f, 0.12f);
        GL11.glVertex3f(safeWidth, safeHeight, 0.0f);
        GL11.glVertex3f(0.0f, safeHeight, 0.0f);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_BLEND);
    }

    @Unique
    private void animatedMenu$refreshPanoramaSelection(AnimatedMenuConfig config) {
        // A null result clears the cache, which makes the renderer fall back to the original call.
        PanoramaManager.PanoramaSelection panoramaSelection = PanoramaManager.preparePanorama(
                field_151,
                config.getMainMenuPanorama());
        if (panoramaSelection == null) {
            animatedMenu$panoramaTextureIds = null;
            return;
        }

        animatedMenu$panoramaTextureIds = panoramaSelection.getTextureIds();
        String selectedName = panoramaSelection.getName();
        // If the manager picked a different panorama than the configured one, ignoring case, the
        // config is updated and saved so the choice persists. Matching names skip the save.
        if (!selectedName.equalsIgnoreCase(config.getMainMenuPanorama())) {
            config.setMainMenuPanorama(selectedName);
            config.save();
        }
    }
}
