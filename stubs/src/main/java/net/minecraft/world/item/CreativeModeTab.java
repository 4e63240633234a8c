// Stand-in for Minecraft's creative tab: its contents are built from what mods add to it.
package net.minecraft.world.item;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTab {
    private final ResourceKey<CreativeModeTab> key;
    private List<ItemStack> displayItems = List.of();

    public CreativeModeTab(ResourceKey<CreativeModeTab> key) {
        this.key = key;
    }

    public void buildContents() {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput();
        // Only mods' additions fill it here; Minecraft first adds the tab's own items.
        CreativeModeTabEvents.modifyOutputEvent(key).invoker().modifyOutput(output);
        displayItems = output.getItems();
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
