/*
 * Cancels inventory clicks by a racing player whenever the click could move the leave-race item:
 * on the cursor, in the clicked slot, gathered by a double-click, or swapped by a number or
 * offhand key. The checks read the menu's state before the vanilla click logic runs, so cancelling
 * leaves the menu unchanged.
 */
package com.caldedex.elytrarace.mixin;

import com.caldedex.elytrarace.RaceBlocks;
import com.caldedex.elytrarace.RaceManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
abstract class AbstractContainerMenuMixin {
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void elytrarace$protectLeaveItem(
            final int slotId,
            final int button,
            final ContainerInput input,
            final Player player,
            final CallbackInfo info
    ) {
        // Client-side players and players who are not in a race click normally.
        if (!(player instanceof ServerPlayer serverPlayer) || !RaceManager.isInRace(serverPlayer.getUUID())) {
            return;
        }

        final AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Negative or too-large slot ids, such as clicks outside the window, fail the bounds test
        // before getSlot is reached.
        boolean leave = isLeaveItem(menu.getCarried())
                || slotId >= 0 && slotId < menu.slots.size() && isLeaveItem(menu.getSlot(slotId).getItem());
        if (input == ContainerInput.PICKUP_ALL) {
            // Gathering to the cursor can pull from any slot, so one leave item anywhere in the
            // menu blocks it.
            leave |= menu.slots.stream().anyMatch(slot -> isLeaveItem(slot.getItem()));
        } else if (input == ContainerInput.SWAP) {
            // button 0-8 swaps with a hotbar slot, 40 with the offhand
            leave |= button >= 0 && button < 9 && isLeaveItem(player.getInventory().getItem(button))
                    || button == Inventory.SLOT_OFFHAND && isLeaveItem(player.getOffhandItem());
        }
        if (leave)
            info.cancel();
    }

    private static boolean isLeaveItem(final ItemStack stack) {
        return stack.getItem() == RaceBlocks.LEAVE_RACE_ITEM;
    }
}
