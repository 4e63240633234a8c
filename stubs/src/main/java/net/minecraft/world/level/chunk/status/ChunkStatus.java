// Stand-in for Minecraft's chunk generation status; only a fully generated chunk is known here.
package net.minecraft.world.level.chunk.status;

public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
