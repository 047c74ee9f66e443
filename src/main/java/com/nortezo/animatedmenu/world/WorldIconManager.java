/*
 * Saves a 64×64 PNG of the current framebuffer as icon.png in a world's save folder once the world
 * around the player looks loaded. The queue methods set one pending save name and reset two frame
 * counters under the class monitor, and they skip worlds that already have a decodable icon. A new
 * queue replaces whatever was pending. capturePendingIcon counts each call as one frame and reads
 * the pixels back with OpenGL, so it must run on a thread with the GL context current. It then
 * crops the image to a centred square, scales it and writes the file. The save name is found by
 * reflection on the world's storage object.
 */
package com.nortezo.animatedmenu.world;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.minecraft.class_18;
import net.minecraft.class_40;
import net.minecraft.class_471;
import net.minecraft.client.Minecraft;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public final class WorldIconManager
{
    /**
     * Required number of calls on which the readiness check passed. They need not be consecutive.
     */
    private static final int ICON_SIZE = 64;
    private static final int MIN_READY_FRAMES = 20;
    /**
     * Upper bound on calls after queueing. Once it is reached, a capture happens even if the world
     * never looked ready.
     */
    private static final int MAX_WAIT_FRAMES = 240;

    /**
     * Null when nothing is pending. It is read and written only while holding the
     * WorldIconManager.class monitor.
     */
    private static String pendingCaptureSaveName;
    private static int pendingReadyFrames;
    private static int pendingTotalFrames;

    private WorldIconManager()
    {
    }

    /**
     * Leaves any existing pending capture untouched when no save name can be resolved for the
     * world.
     */
    public static synchronized void queueCaptureForWorld(class_18 world)
    {
        String saveName = getSaveNameForWorld(world);
        if (saveName == null || saveName.isEmpty())
        {
            return;
        }

        queueCapture(saveName);
    }

    public static synchronized void ensureCaptureQueued(Minecraft client)
    {
        if (client == null || client.field_2804 == null)
        {
            return;
        }

        String saveName = getSaveNameForWorld(client.field_2804);
        if (saveName == null || saveName.isEmpty())
        {
            return;
        }

        if (hasUsableIcon(getWorldIconFile(saveName)))
        {
            return;
        }

        // Returning here keeps the frame counters running. Calling queueCapture again would zero
        // them on every call and the capture could never be reached.
        if (saveName.equals(pendingCaptureSaveName))
        {
            return;
        }

        queueCapture(saveName);
    }

    /**
     * An empty name, or a world that already has a usable icon, clears the pending state.
     * Otherwise this name replaces the pending one and both counters restart from zero.
     */
    public static synchronized void queueCapture(String saveName)
    {
        if (saveName == null || saveName.isEmpty())
        {
            pendingCaptureSaveName = null;
            pendingReadyFrames = 0;
            pendingTotalFrames = 0;
            return;
        }

        File iconFile = getWorldIconFile(saveName);
        if (hasUsableIcon(iconFile))
        {
            pendingCaptureSaveName = null;
            pendingReadyFrames = 0;
            pendingTotalFrames = 0;
            return;
        }

        pendingCaptureSaveName = saveName;
        pendingReadyFrames = 0;
        pendingTotalFrames = 0;
    }

    public static void capturePendingIcon(Minecraft client)
    {
        ensureCaptureQueued(client);

        String saveName;
        // Only the name is read under the lock. The GL readback and disk I/O below run without
        // holding it.
        synchronized (WorldIconManager.class)
        {
            saveName = pendingCaptureSaveName;
        }

        if (saveName == null || saveName.isEmpty())
        {
            return;
        }

        if (!Display.isCreated())
        {
            return;
        }

        int width = Display.getWidth();
        int height = Display.getHeight();
        // A display of one pixel or less is skipped without counting a frame.
        if (width <= 1 || height <= 1)
        {
            return;
        }

        if (!hasInWorldContext(client))
        {
            return;
        }

        // Capture once the world has looked ready for enough frames, or after waiting too long.
        boolean worldReady = isWorldReadyForCapture(client);
        boolean shouldCapture;
        synchronized (WorldIconManager.class)
        {
            // If the world looks ready on every call, the 20th call captures. If it never does,
            // the 240th call captures anyway.
            pendingTotalFrames++;
            if (worldReady)
            {
                pendingReadyFrames++;
            }

            shouldCapture = pendingReadyFrames >= MIN_READY_FRAMES || pendingTotalFrames >= MAX_WAIT_FRAMES;
        }

        if (!shouldCapture)
        {
            return;
        }

        // Checked again before writing so that an icon that appeared in the meantime is never
        // overwritten.
        File iconFile = getWorldIconFile(saveName);
        if (hasUsableIcon(iconFile))
        {
            synchronized (WorldIconManager.class)
            {
                // The pending state is cleared only if no other save name was queued while this
                // capture ran.
                if (saveName.equals(pendingCaptureSaveName))
                {
                    pendingCaptureSaveName = null;
                    pendingReadyFrames = 0;
                    pendingTotalFrames = 0;
                }
            }

            return;
        }

        // If writing fails, the pending state and counters stay as they are, so every later call
        // retries the capture.
        try
        {
            BufferedImage frame = captureFramebuffer(width, height);
            BufferedImage icon = cropAndScale(frame, ICON_SIZE, ICON_SIZE);

            Files.createDirectories(iconFile.toPath().getParent());
            ImageIO.write(icon, "png", iconFile);

            synchronized (WorldIconManager.class)
            {
                if (saveName.equals(pendingCaptureSaveName))
                {
                    pendingCaptureSaveName = null;
                    pendingReadyFrames = 0;
                    pendingTotalFrames = 0;
                }
            }
        }
        catch (IOException ignored)
        {
        }
    }

    /**
     * Builds the path <method_2123()>/saves/<saveName>/icon.png. It does not check that the file
     * or folder exists.
     */
    public static File getWorldIconFile(String saveName)
    {
        File worldsDir = new File(Minecraft.method_2123(), "saves");
        return new File(new File(worldsDir, saveName), "icon.png");
    }

    /**
     * The save name is the last path element of the storage object's directory. Any reflective
     * lookup that fails gives null.
     */
    private static String getSaveNameForWorld(class_18 world)
    {
        if (world == null)
        {
            return null;
        }

        Object storage = getWorldStorage(world);
        if (storage == null)
        {
            return null;
        }

        File worldDirectory = getWorldDirectory(storage);
        if (worldDirectory == null)
        {
            return null;
        }

        String saveName = worldDirectory.getName();
        return saveName == null || saveName.isEmpty() ? null : saveName;
    }

    private static Object getWorldStorage(class_18 world)
    {
        // Looks up a field named "storage", starting from the world's runtime class and moving
        // through its superclasses.
        Field storageField = findField(world.getClass(), "storage");
        if (storageField == null)
        {
            return null;
        }

        try
        {
            storageField.setAccessible(true);
            return storageField.get(world);
        }
        catch (ReflectiveOperationException ignored)
        {
            return null;
        }
    }

    private static File getWorldDirectory(Object storage)
    {
        // Prefer a getDirectory() accessor, fall back to a "dir" field.
        Method getDirectory = findMethod(storage.getClass(), "getDirectory");
        // The return type check stops an unrelated method that happens to be named getDirectory
        // from being used.
        if (getDirectory != null && File.class.isAssignableFrom(getDirectory.getReturnType()))
        {
            try
            {
                getDirectory.setAccessible(true);
                Object result = getDirectory.invoke(storage);
                if (result instanceof File)
                {
                    return (File)result;
                }
            }
            catch (ReflectiveOperationException ignored)
            {
            }
        }

        Field dirField = findField(storage.getClass(), "dir");
        if (dirField == null)
        {
            return null;
        }

        try
        {
            dirField.setAccessible(true);
            Object value = dirField.get(storage);
            return value instanceof File ? (File)value : null;
        }
        catch (ReflectiveOperationException ignored)
        {
            return null;
        }
    }

    /**
     * getDeclaredField also finds private fields. Walking up the superclasses returns the
     * declaration closest to the given type, and null if none matches.
     */
    private static Field findField(Class<?> type, String name)
    {
        Class<?> current = type;
        while (current != null)
        {
            try
            {
                return current.getDeclaredField(name);
            }
            catch (NoSuchFieldException ignored)
            {
                current = current.getSuperclass();
            }
        }

        return null;
    }

    /**
     * Matches only methods that take no parameters, searching from the given class up through its
     * superclasses.
     */
    private static Method findMethod(Class<?> type, String name)
    {
        Class<?> current = type;
        while (current != null)
        {
            try
            {
                return current.getDeclaredMethod(name);
            }
            catch (NoSuchMethodException ignored)
            {
                current = current.getSuperclass();
            }
        }

        return null;
    }

    private static boolean hasInWorldContext(Minecraft client)
    {
        // Both field_2804 and field_2806 must be set. Without them the capture path returns before
        // counting any frame.
        return client != null && client.field_2804 != null && client.field_2806 != null;
    }

    private static boolean isWorldReadyForCapture(Minecraft client)
    {
        if (client == null)
        {
            return false;
        }

        class_18 world = client.field_2804;
        class_40 player = client.field_2806;
        if (world == null || player == null)
        {
            return false;
        }

        int playerX = (int)Math.floor(player.field_1600);
        int playerY = (int)Math.floor(player.field_1601);
        int playerZ = (int)Math.floor(player.field_1602);
        // The Y value is clamped to 1..127, so a playerY of 200 is probed at 127 and -5 at 1.
        int clampedY = Math.max(1, Math.min(127, playerY));

        // method_239 must hold at the floored position and at four points 16 away along +x, -x, +z
        // and -z.
        if (!world.method_239(playerX, clampedY, playerZ))
        {
            return false;
        }

        if (!world.method_239(playerX + 16, clampedY, playerZ))
        {
            return false;
        }

        if (!world.method_239(playerX - 16, clampedY, playerZ))
        {
            return false;
        }

        if (!world.method_239(playerX, clampedY, playerZ + 16))
        {
            return false;
        }

        if (!world.method_239(playerX, clampedY, playerZ - 16))
        {
            return false;
        }

        int topY = world.method_222(playerX, playerZ);
        if (topY <= 1)
        {
            return false;
        }

        // Reads the id one below topY, never lower than 1. An id of 0 counts as not ready.
        int topBlockId = world.method_1776(playerX, Math.max(1, topY - 1), playerZ);
        if (topBlockId == 0)
        {
            return false;
        }

        class_471 renderer = client.field_2805;
        if (renderer == null)
        {
            return false;
        }

        int[] chunkState = parseChunkState(renderer.method_1551());
        // When the debug string cannot be parsed, readiness rests only on the checks above.
        if (chunkState == null)
        {
            return true;
        }

        int compiledChunks = chunkState[0];
        int totalChunks = chunkState[1];
        if (totalChunks <= 0)
        {
            return false;
        }

        // With 1000 total chunks this needs 1000/64 = 15 compiled. With 300 total it needs max(8,
        // 4) = 8.
        int requiredCompiledChunks = Math.max(8, totalChunks / 64);
        return compiledChunks >= requiredCompiledChunks;
    }

    // Reads the "C: compiled/total." counts from the renderer's debug string.
    private static int[] parseChunkState(String chunkDebugInfo)
    {
        if (chunkDebugInfo == null)
        {
            return null;
        }

        int cIndex = chunkDebugInfo.indexOf("C:");
        if (cIndex < 0)
        {
            return null;
        }

        int slashIndex = chunkDebugInfo.indexOf('/', cIndex + 2);
        if (slashIndex < 0)
        {
            return null;
        }

        // For a string like "C: 120/400. F: 3" this gives compiled "120" and total "400". With no
        // dot after the slash, the total runs to the end of the string.
        int dotIndex = chunkDebugInfo.indexOf('.', slashIndex + 1);
        if (dotIndex < 0)
        {
            dotIndex = chunkDebugInfo.length();
        }

        String compiledRaw = chunkDebugInfo.substring(cIndex + 2, slashIndex).trim();
        String totalRaw = chunkDebugInfo.substring(slashIndex + 1, dotIndex).trim();

        try
        {
            int compiled = Integer.parseInt(compiledRaw);
            int total = Integer.parseInt(totalRaw);
            return new int[] {compiled, total};
        }
        catch (NumberFormatException ignored)
        {
            return null;
        }
    }

    /**
     * A file counts as usable only if ImageIO decodes it to an image with positive width and
     * height. An unreadable or undecodable file counts as missing.
     */
    private static boolean hasUsableIcon(File iconFile)
    {
        if (iconFile == null || !iconFile.isFile())
        {
            return false;
        }

        try
        {
            BufferedImage icon = ImageIO.read(iconFile);
            return icon != null && icon.getWidth() > 0 && icon.getHeight() > 0;
        }
        catch (IOException ignored)
        {
            return false;
        }
    }

    private static BufferedImage captureFramebuffer(int width, int height)
    {
        // Three bytes per pixel with no padding. Pack alignment 1 keeps each row width*3 bytes
        // long, which the index formula below relies on. A width of 853 gives 2559-byte rows,
        // where the default alignment would pad them to 2560.
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 3);
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glReadPixels(0, 0, width, height, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
        {
            // OpenGL rows start at the bottom, image rows at the top.
            int sourceY = height - 1 - y;
            for (int x = 0; x < width; x++)
            {
                int index = (sourceY * width + x) * 3;
                int red = pixels.get(index) & 0xFF;
                int green = pixels.get(index + 1) & 0xFF;
                int blue = pixels.get(index + 2) & 0xFF;
                // Alpha is always 0xFF, because the readback carries RGB only.
                int argb = (0xFF << 24) | (red << 16) | (green << 8) | blue;
                image.setRGB(x, y, argb);
            }
        }

        return image;
    }

    private static BufferedImage cropAndScale(BufferedImage source, int targetWidth, int targetHeight)
    {
        // A 1920×1080 frame gives size 1080, startX 420 and startY 0. That centred square is then
        // bilinearly scaled to the target size.
        int size = Math.min(source.getWidth(), source.getHeight());
        int startX = (source.getWidth() - size) / 2;
        int startY = (source.getHeight() - size) / 2;

        BufferedImage cropped = source.getSubimage(startX, startY, size, size);

        BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.drawImage(cropped, 0, 0, targetWidth, targetHeight, null);
        graphics.dispose();

        return scaled;
    }
}
