// Stand-in for Minecraft's container menu: its slots, the stack on the cursor, and clicks on them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    /**
     * PICKUP takes the slot's stack onto the cursor, puts the cursor's stack down, merges or swaps
     * them; SWAP exchanges the slot with hotbar slot `button` or, for 40, the offhand; THROW drops
     * one item (button 0) or the stack from the slot; PICKUP_ALL gathers the cursor's item from
     * every slot.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = getSlot(slotId);
        ItemStack held = slot.getItem();
        switch (input) {
            case PICKUP -> {
                if (!carried.isEmpty() && !held.isEmpty() && ItemStack.isSameItem(carried, held)) {
                    int moved = Math.min(carried.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    carried.shrink(moved);
                } else {
                    slot.set(carried);
                    carried = held;
                }
            }
            case SWAP -> {
                Inventory inventory = player.getInventory();
                int other = button == 40 ? Inventory.SLOT_OFFHAND : button;
                slot.set(inventory.getItem(other));
                inventory.setItem(other, held);
            }
            case THROW -> player.drop(held.split(button == 0 ? 1 : held.getCount()), true, Prediction.SERVER_ONLY);
            case PICKUP_ALL -> {
                for (Slot other : slots) {
                    if (!carried.isEmpty() && other.hasItem() && ItemStack.isSameItem(carried, other.getItem())) {
                        carried.grow(other.getItem().split(carried.getMaxStackSize() - carried.getCount()).getCount());
                    }
                }
            }
            default -> {
            }
        }
    }
}
