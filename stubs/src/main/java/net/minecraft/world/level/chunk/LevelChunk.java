// Stand-in for Minecraft's chunk: a 16-wide column of sections over the level's height.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final int minSectionY;
    private final LevelChunkSection[] sections;

    public LevelChunk(int minSectionY, int sectionCount) {
        this.minSectionY = minSectionY;
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public BlockState getBlockState(BlockPos pos) {
        return section(pos).getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public BlockState setBlockState(BlockPos pos, BlockState state) {
        return section(pos).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }

    private LevelChunkSection section(BlockPos pos) {
        // A y outside the sections throws ArrayIndexOutOfBoundsException here; Minecraft's chunk
        // returns air there instead.
        return sections[(pos.getY() >> 4) - minSectionY];
    }
}
