// Stand-in for Minecraft's built-in registries, holding the few vanilla entries in use.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>();
    public static final Registry<Block> BLOCK = new MappedRegistry<>();
    public static final Registry<Item> ITEM = new MappedRegistry<>();

    static {
        // The game's bootstrap: vanilla entries are registered before anything else reads them.
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        SoundEvents.PLAYER_LEVELUP.getClass();
    }

    private BuiltInRegistries() {
    }
}
