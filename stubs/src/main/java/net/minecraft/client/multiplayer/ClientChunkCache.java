// Stand-in for Minecraft's ClientChunkCache: the chunks the client has; one that holds nothing is not there.
package net.minecraft.client.multiplayer;

import java.util.function.BiFunction;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final BiFunction<Integer, Integer, LevelChunk> chunks;

    ClientChunkCache(BiFunction<Integer, Integer, LevelChunk> chunks) {
        this.chunks = chunks;
    }

    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return chunks.apply(x, z);
    }
}
