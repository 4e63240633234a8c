/*
 * Checks what loading the mod through the host produces: the functional blocks creative tab filled
 * with the mod's eight items in a fixed order, and the settings file under config. It also checks
 * how dropping and picking up the leave item differ between a racer and a player outside any race.
 */
package com.caldedex.elytrarace;

import static com.caldedex.elytrarace.TestHost.START_BUTTON;
import static com.caldedex.elytrarace.TestHost.join;
import static com.caldedex.elytrarace.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoadTest {
    @AfterEach
    void leave() {
        TestHost.reset();
    }

    @Test
    void hostLoadsTheModWithItsTabEntriesSettingsFileAndMixins() {
        CreativeModeTab tab = new CreativeModeTab(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.withDefaultNamespace("functional_blocks")));
        tab.buildContents();
        // List equality checks the exact order of the eight entries, not just that they are
        // present.
        assertEquals(List.of(RaceBlocks.START_GAME_BUTTON_ITEM, RaceBlocks.BACK_TO_LOBBY_BUTTON_ITEM,
                RaceBlocks.CHECKPOINT_BLOCK_ITEM, RaceBlocks.RACE_END_BLOCK_ITEM, RaceBlocks.BOOSTER_1_BLOCK_ITEM,
                RaceBlocks.BOOSTER_2_BLOCK_ITEM, RaceBlocks.BOOSTER_3_BLOCK_ITEM, RaceBlocks.LEAVE_RACE_ITEM),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The path is relative to the working directory, so this checks the file that loading the
        // mod wrote there.
        assertTrue(Files.exists(Path.of("config", "elytrarace.properties")));

        ServerPlayer racer = join("Racer");
        ServerPlayer outsider = join("Outsider");
        // Joining through the start button gives the racer the leave item in slot 0; the outsider
        // gets the same item set by hand just below.
        use(racer, START_BUTTON);
        outsider.getInventory().setItem(0, new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
        for (ServerPlayer player : List.of(racer, outsider)) {
            // DROP_ITEM acts on the held stack: the racer keeps the leave item, while the
            // outsider's hand ends up empty.
            player.connection.handlePlayerAction(new ServerboundPlayerActionPacket(
                    ServerboundPlayerActionPacket.Action.DROP_ITEM, new BlockPos(0, 0, 0), Direction.DOWN));
            player.getInventory().setItem(1, new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
            // In the inventory menu, slot 37 is hotbar slot 1. The racer's pickup leaves nothing
            // carried, while the outsider ends up carrying the leave item.
            player.inventoryMenu.clicked(37, 0, ContainerInput.PICKUP, player);
        }
        assertEquals(RaceBlocks.LEAVE_RACE_ITEM, racer.getMainHandItem().getItem());
        assertTrue(racer.inventoryMenu.getCarried().isEmpty());
        assertTrue(outsider.getMainHandItem().isEmpty());
        assertEquals(RaceBlocks.LEAVE_RACE_ITEM, outsider.inventoryMenu.getCarried().getItem());
    }
}
