// Stand-in for Minecraft's ServerPlayerGameMode: a player's use of items and blocks, and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return stack.getItem().use(level, player, hand);
    }

    /**
     * The block reacts first, with the item and then, for the main hand, without it; if it does
     * nothing, the item is used on the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
            result = state.useWithoutItem(level, player, hit);
        }
        if (result == InteractionResult.PASS || result == InteractionResult.TRY_WITH_EMPTY_HAND) {
            result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
        }
        return result;
    }

    public boolean destroyBlock(BlockPos pos) {
        return player.level().removeBlock(pos, false);
    }
}
