// Stand-in for Minecraft's chunk section: 16x16x16 block states with a palette of what it holds.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    /**
     * How many positions hold each non-air state.
     */
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[(y << 8) | (z << 4) | x];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState old = getBlockState(x, y, z);
        states[(y << 8) | (z << 4) | x] = state;
        if (!old.isAir()) {
            palette.computeIfPresent(old, (key, count) -> count == 1 ? null : count - 1);
        }
        if (!state.isAir()) {
            palette.merge(state, 1, Integer::sum);
        }
        return old;
    }

    public boolean hasOnlyAir() {
        return palette.isEmpty();
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        // Counts drop to zero and leave the palette here, so this is exact; Minecraft's palette
        // can keep absent states.
        return palette.keySet().stream().anyMatch(predicate);
    }
}
