/*
 * On the server, turns a player being inside the block into a race event: a CHECKPOINT instance
 * passes the player and the block position to RaceManager.touchCheckpoint, and an END instance
 * calls RaceManager.finish. Placement stores a horizontal FACING taken from the placer's
 * direction. That property has to be registered in createBlockStateDefinition before
 * getStateForPlacement can set it.
 */
package com.caldedex.elytrarace.block;

import com.caldedex.elytrarace.RaceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.item.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A gate block. It faces the way the placing player looked, which sets the plane of its wall, and
 * each instance fires one fixed Trigger when a server player is inside it.
 */
public class RaceTriggerBlock extends Block {
    /**
     * Fixed at construction, so it alone picks which RaceManager call entityInside makes.
     */
    private final Trigger trigger;

    public RaceTriggerBlock(BlockBehaviour.Properties properties, Trigger trigger) {
        super(properties);
        this.trigger = trigger;
    }

    /**
     * entityInside tests only for CHECKPOINT, so any other value, now only END, is handled as a
     * finish.
     */
    public enum Trigger { CHECKPOINT, END }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without this property in the definition, the setValue call in getStateForPlacement would
        // have no FACING to set.
        builder.add(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Stores the opposite of the context's horizontal direction, so a placer facing north
        // yields FACING south.
        return defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Client-side calls and entities that are not server players return early, so race state
        // only changes on the server.
        if (level.isClientSide() || !(entity instanceof ServerPlayer player)) return;
        if (trigger == Trigger.CHECKPOINT) {
            RaceManager.touchCheckpoint(player, pos);
        } else {
            RaceManager.finish(player);
        }
    }
}
