// Stand-in for Minecraft's player inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand (40).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    private int selected;

    public Inventory() {
        super(41);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    /**
     * Fills stacks of the same item first, then empty main slots. Returns whether any of the
     * stack went in; what did not stays in it.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
                ItemStack held = getItem(slot);
                if (pass == 0 && !held.isEmpty() && ItemStack.isSameItem(held, stack)) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && held.isEmpty()) {
                    setItem(slot, stack.split(stack.getMaxStackSize()));
                }
            }
        }
        return stack.getCount() < before;
    }

    /**
     * Takes one item, or the whole stack, from the selected slot.
     */
    public ItemStack removeFromSelected(boolean all) {
        ItemStack held = getSelectedItem();
        return held.isEmpty() ? ItemStack.EMPTY : held.split(all ? held.getCount() : 1);
    }
}
