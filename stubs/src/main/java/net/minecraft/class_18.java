// Stand-in for the game's world (class_18): an in-memory block store with loaded chunks, its entities and its save folder.
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_18 {
    /** The save folder's holder (its {@code dir} field is read by reflection); null for a server's world. */
    public final Storage storage;
    public boolean isRemote;
    /** Entities in the world; an entity adds itself when made (players are drawn from here). */
    public final List<class_127> entities = new CopyOnWriteArrayList<>();
    private final Map<Long, Integer> blocks = new ConcurrentHashMap<>();
    private final Set<Long> chunks = ConcurrentHashMap.newKeySet();

    public record Storage(File dir) {
    }

    /** saveDir: the save's folder (created), or null for a world that a server sends. */
    public class_18(File saveDir, String name, long seed) {
        storage = saveDir == null ? null : new Storage(saveDir);
        if (saveDir != null) {
            saveDir.mkdirs();
        }
    }

    /** Marks the 16x16 chunk column (chunk x, chunk z) loaded. */
    public void loadChunk(int chunkX, int chunkZ) {
        chunks.add(key(chunkX, 0, chunkZ));
    }

    /** Sets a block id (0 is air) and loads its chunk. */
    public void setBlock(int x, int y, int z, int id) {
        loadChunk(x >> 4, z >> 4);
        if (id == 0) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), id);
        }
    }

    /** True when y is inside the world (0..127) and the chunk holding x, z is loaded. */
    public boolean method_239(int x, int y, int z) {
        return y >= 0 && y < 128 && chunks.contains(key(x >> 4, 0, z >> 4));
    }

    /** Height of the column: one above its highest non-air block, 0 when it has none. */
    public int method_222(int x, int z) {
        for (int y = 127; y >= 0; y--) {
            if (method_1776(x, y, z) != 0) {
                return y + 1;
            }
        }
        return 0;
    }

    /** Block id at x, y, z (0 for air). */
    public int method_1776(int x, int y, int z) {
        return blocks.getOrDefault(key(x, y, z), 0);
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (y & 0xFFF) << 26) | (z & 0x3FFFFFF);
    }
}
