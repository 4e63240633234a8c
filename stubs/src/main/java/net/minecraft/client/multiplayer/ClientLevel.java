// Stand-in for Minecraft's ClientLevel: the client's view of a server level's blocks.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache((x, z) -> chunks.get(chunkKey(x, z)));

    public ClientLevel(Level shown) {
        super(shown);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
