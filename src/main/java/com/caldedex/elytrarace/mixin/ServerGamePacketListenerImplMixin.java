/*
 * Ignores drop and hand-swap requests from racing players when these would move the leave-race
 * item out of the main hand or between hands. It runs at the head of the packet handler and
 * cancels before vanilla processes the action, so other actions, and players not in a race, are
 * handled normally.
 */
package com.caldedex.elytrarace.mixin;

import com.caldedex.elytrarace.RaceBlocks;
import com.caldedex.elytrarace.RaceManager;

import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class ServerGamePacketListenerImplMixin {
    @Inject(method = "handlePlayerAction", at = @At("HEAD"), cancellable = true)
    private void elytrarace$preventLeaveItemDrop(final ServerboundPlayerActionPacket packet, final CallbackInfo info) {
        // The mixin is applied to the listener, so casting through Object reaches its player
        // field.
        final ServerPlayer player = ((ServerGamePacketListenerImpl) (Object) this).player;
        if (!RaceManager.isInRace(player.getUUID())) {
            return;
        }

        final ServerboundPlayerActionPacket.Action action = packet.getAction();
        final ItemStack mainHandItem = player.getMainHandItem();
        final ItemStack offhandItem = player.getOffhandItem();
        // Because && binds tighter than ||, a drop is blocked only when the main hand holds the
        // item, while a hand swap is blocked when either hand holds it.
        if (
                (action == ServerboundPlayerActionPacket.Action.DROP_ITEM || action == ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS)
                        && mainHandItem.getItem() == RaceBlocks.LEAVE_RACE_ITEM
                        || action == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND
                        && (mainHandItem.getItem() == RaceBlocks.LEAVE_RACE_ITEM
                        || offhandItem.getItem() == RaceBlocks.LEAVE_RACE_ITEM)
        ) {
            info.cancel();
        }
    }
}
