// Stand-in for Minecraft's Player: an inventory, the open menu, and dropping stacks.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, UUID uuid) {
        super(level, uuid, 0.6F, 1.8F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    public ItemStack getOffhandItem() {
        return inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    /**
     * Puts the stack into the level at the player's eyes.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) {
            return null;
        }
        // throwRandomly and prediction are ignored and the item gets no motion, unlike Minecraft,
        // which throws it.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
