// Stand-in for Minecraft's player inventory menu: slots 0-4 crafting, 5-8 armour, 9-35 the main
// inventory, 36-44 the hotbar and 45 the offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        SimpleContainer crafting = new SimpleContainer(5);
        for (int i = 0; i < 5; i++) {
            addSlot(new Slot(crafting, i, 0, 0));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, 39 - i, 0, 0));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i, 0, 0));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i, 0, 0));
        }
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 0, 0));
    }
}
