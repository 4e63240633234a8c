package com.caldedex.elytrarace.item;

import com.caldedex.elytrarace.RaceManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Using the item takes the player out of their race or queue and back to the lobby, as the Back to
 * Lobby button does.
 */
public class LeaveRaceItem extends Item {
    public LeaveRaceItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Both sides return SUCCESS, but only the server acts, and only for server players.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            RaceManager.returnToLobby(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
