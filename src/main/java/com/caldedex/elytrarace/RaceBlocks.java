/*
 * Registers the race blocks, a block item for each, and a standalone leave-race item, all under
 * the mod namespace. Registration happens in the static field initializers, which run when the
 * class first loads. initialize() forces that load and then adds every item to the vanilla
 * functional blocks creative tab. Java runs static initializers top to bottom, so the block fields
 * must come before the item fields that read them.
 */
package com.caldedex.elytrarace;

import com.caldedex.elytrarace.block.RaceControlBlock;
import com.caldedex.elytrarace.block.RaceTriggerBlock;
import com.caldedex.elytrarace.item.LeaveRaceItem;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class RaceBlocks {
    /**
     * The two control buttons keep normal collision, so players can stand on them and click them
     * like solid blocks.
     */
    public static final Block START_GAME_BUTTON = register("start_game_button",
            properties -> new RaceControlBlock(properties, RaceControlBlock.Action.START_GAME),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F));

    public static final Block BACK_TO_LOBBY_BUTTON = register("back_to_lobby_button",
            properties -> new RaceControlBlock(properties, RaceControlBlock.Action.BACK_TO_LOBBY),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F));

    /**
     * Trigger blocks are built with noCollision, so a flying player passes through them instead of
     * hitting them.
     */
    public static final Block CHECKPOINT_BLOCK = register("checkpoint_block",
            properties -> new RaceTriggerBlock(properties, RaceTriggerBlock.Trigger.CHECKPOINT),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).noCollision());

    public static final Block RACE_END_BLOCK = register("race_end_block",
            properties -> new RaceTriggerBlock(properties, RaceTriggerBlock.Trigger.END),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).noCollision());

    public static final Block BOOSTER_1_BLOCK = register("booster_1_block",
            properties -> new RaceTriggerBlock(properties, RaceTriggerBlock.Trigger.CHECKPOINT),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).noCollision());

    public static final Block BOOSTER_2_BLOCK = register("booster_2_block",
            properties -> new RaceTriggerBlock(properties, RaceTriggerBlock.Trigger.CHECKPOINT),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).noCollision());

    public static final Block BOOSTER_3_BLOCK = register("booster_3_block",
            properties -> new RaceTriggerBlock(properties, RaceTriggerBlock.Trigger.CHECKPOINT),
            BlockBehaviour.Properties.of().strength(1.5F, 3.0F).noCollision());

    /**
     * These item fields read block fields declared above. Moving them higher would hand
     * registerItem a null block, because static fields are still unset until their own initializer
     * runs.
     */
    public static final BlockItem START_GAME_BUTTON_ITEM = registerItem("start_game_button", START_GAME_BUTTON);
    public static final BlockItem BACK_TO_LOBBY_BUTTON_ITEM = registerItem("back_to_lobby_button", BACK_TO_LOBBY_BUTTON);
    public static final BlockItem CHECKPOINT_BLOCK_ITEM = registerItem("checkpoint_block", CHECKPOINT_BLOCK);
    public static final BlockItem RACE_END_BLOCK_ITEM = registerItem("race_end_block", RACE_END_BLOCK);
    public static final BlockItem BOOSTER_1_BLOCK_ITEM = registerItem("booster_1_block", BOOSTER_1_BLOCK);
    public static final BlockItem BOOSTER_2_BLOCK_ITEM = registerItem("booster_2_block", BOOSTER_2_BLOCK);
    public static final BlockItem BOOSTER_3_BLOCK_ITEM = registerItem("booster_3_block", BOOSTER_3_BLOCK);
    public static final Item LEAVE_RACE_ITEM = registerSimpleItem("leave_race", LeaveRaceItem::new);

    private RaceBlocks() {
    }

    /**
     * Calling this is what triggers the class's static registration. The creative tab listener
     * then appends the eight items in the order listed here.
     */
    public static void initialize() {
        var functionalBlocks = ResourceKey.create(
                Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("functional_blocks"));
        CreativeModeTabEvents.modifyOutputEvent(functionalBlocks).register(entries -> {
            entries.accept(START_GAME_BUTTON_ITEM);
            entries.accept(BACK_TO_LOBBY_BUTTON_ITEM);
            entries.accept(CHECKPOINT_BLOCK_ITEM);
            entries.accept(RACE_END_BLOCK_ITEM);
            entries.accept(BOOSTER_1_BLOCK_ITEM);
            entries.accept(BOOSTER_2_BLOCK_ITEM);
            entries.accept(BOOSTER_3_BLOCK_ITEM);
            entries.accept(LEAVE_RACE_ITEM);
        });
    }

    /**
     * The registry key is attached to the properties before the factory runs, so the block is
     * built already carrying its own id. The same name is later reused for its item.
     */
    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties properties) {
        var id = Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, name);
        var key = ResourceKey.create(Registries.BLOCK, id);
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    private static BlockItem registerItem(String name, Block block) {
        var id = Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, name);
        var key = ResourceKey.create(Registries.ITEM, id);
        var item = new BlockItem(block, new Item.Properties().setId(key));
        // Adds the block-to-item mapping to Item.BY_BLOCK, so the block resolves to this item when
        // asked for its item form.
        item.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /**
     * Used for items with no block. The factory receives properties that already hold the item's
     * registry key.
     */
    private static Item registerSimpleItem(String name, Function<Item.Properties, Item> factory) {
        var id = Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, name);
        var key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }
}
