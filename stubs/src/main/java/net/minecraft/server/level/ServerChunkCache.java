// Stand-in for Minecraft's ServerChunkCache: which chunks of a level are loaded; loading one posts ChunkEvent.Load (host stand-in; see README).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<ChunkPos, LevelChunk> loaded = new HashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The loaded chunk, or null when it is not loaded. */
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(new ChunkPos(x, z));
    }

    /** The loaded chunk; an unloaded one is loaded first, posting ChunkEvent.Load. */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk == null) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            loaded.put(chunk.getPos(), chunk);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
        return chunk;
    }

}
