/*
 * A block whose use triggers a race action, fixed per block instance at construction. START_GAME
 * puts the server player who uses it into the race queue through RaceManager. It also keeps a race
 * count label at its position: the label is ensured on placement and on each use, and removed when
 * the block is removed. BACK_TO_LOBBY sends the user back to the lobby. Both use paths, with and
 * without an item in hand, go through activate, which acts only on the server.
 */
package com.caldedex.elytrarace.block;

import com.caldedex.elytrarace.RaceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RaceControlBlock extends Block {
    /**
     * The behaviour this instance performs; it never changes, so a START_GAME block and a
     * BACK_TO_LOBBY block are separate instances.
     */
    private final Action action;

    public RaceControlBlock(BlockBehaviour.Properties properties, Action action) {
        super(properties);
        this.action = action;
    }

    public enum Action { START_GAME, BACK_TO_LOBBY }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // setPlacedBy also runs on the client, so the ServerLevel check keeps label creation on
        // the server.
        if (action == Action.START_GAME && level instanceof ServerLevel serverLevel) {
            RaceManager.ensureRaceCountLabel(serverLevel, pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        // Only START_GAME blocks own a label, so only they remove one when the block goes away.
        if (action == Action.START_GAME) {
            RaceManager.removeRaceCountLabel(level, pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        activate(level, pos, player);
        // SUCCESS is returned on both sides even though activate does nothing on the client, so
        // the interaction counts as handled.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Returning SUCCESS here means holding an item still activates the block instead of
        // falling through to the item's own use.
        activate(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    private void activate(Level level, BlockPos pos, Player player) {
        // The client and non-server players return early, so queue and lobby changes happen only
        // once, server-side.
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return;
        if (action == Action.START_GAME) {
            // The label is ensured again on every use, so a label that has gone missing is
            // recreated before the player joins.
            if (level instanceof ServerLevel serverLevel) RaceManager.ensureRaceCountLabel(serverLevel, pos);
            RaceManager.joinQueue(serverPlayer);
        } else {
            RaceManager.returnToLobby(serverPlayer);
        }
    }
}
