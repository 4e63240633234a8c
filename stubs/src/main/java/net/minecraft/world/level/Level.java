// Stand-in for Minecraft's Level: blocks in chunks, and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /**
     * Blocks from y -64 to 319, in 24 sections.
     */
    private static final int MIN_SECTION_Y = -4;
    private static final int SECTION_COUNT = 24;

    private final ResourceKey<Level> dimension;
    protected final Map<Long, LevelChunk> chunks;
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        this.chunks = new HashMap<>();
    }

    /**
     * A level that shows another's blocks, as a client shows the server's.
     */
    protected Level(Level shown) {
        this.dimension = shown.dimension;
        this.chunks = shown.chunks;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    public abstract boolean isClientSide();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinSectionY() {
        return MIN_SECTION_Y;
    }

    protected static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
        // Here, positions outside the build height read as plain air, where Minecraft gives void
        // air, and a missing chunk also reads as air instead of being loaded.
        return chunk == null || isOutsideBuildHeight(pos) ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /**
     * On a server level, the block that was there reacts to its removal.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // In this stub, flags is ignored, while Minecraft uses it to choose neighbour updates and
        // client sync.
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState old = chunks.computeIfAbsent(chunkKey(pos.getX() >> 4, pos.getZ() >> 4),
                key -> new LevelChunk(MIN_SECTION_Y, SECTION_COUNT)).setBlockState(pos, state);
        if (old.getBlock() != state.getBlock() && this instanceof ServerLevel serverLevel) {
            old.affectNeighborsAfterRemoval(serverLevel, pos, false);
        }
        return !old.equals(state);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Here this always writes air and ignores isMoving; Minecraft writes the position's fluid
        // instead.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    private boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_SECTION_Y * 16 || pos.getY() >= (MIN_SECTION_Y + SECTION_COUNT) * 16;
    }

    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        entities.removeIf(entity -> entity.isRemoved() || entity.level() != this);
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> entity.getBoundingBox().intersects(area)).toList();
    }
}
