// Stand-in for Fabric API's creative tab output: the stacks a tab shows, in order.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> items = new ArrayList<>();

    public void accept(ItemLike item) {
        items.add(new ItemStack(item));
    }

    public List<ItemStack> getItems() {
        return List.copyOf(items);
    }
}
