/*
 * Server-side race scenarios run against TestHost's shared SERVER. Players join, enter through the
 * start button or startRace, and are moved with moveTo between ticks. Chat, titles, sounds, boss
 * bar packets, status payloads, inventories and positions are then read back. Gates are placed by
 * BUILDER in a line along z at x=0, and reset, either in AfterEach or with settings lines at a
 * test's start, gives each test a fresh host.
 */
package com.caldedex.elytrarace;

import static com.caldedex.elytrarace.TestHost.BUILDER;
import static com.caldedex.elytrarace.TestHost.SERVER;
import static com.caldedex.elytrarace.TestHost.START_BUTTON;
import static com.caldedex.elytrarace.TestHost.chat;
import static com.caldedex.elytrarace.TestHost.join;
import static com.caldedex.elytrarace.TestHost.moveTo;
import static com.caldedex.elytrarace.TestHost.payloads;
import static com.caldedex.elytrarace.TestHost.place;
import static com.caldedex.elytrarace.TestHost.reset;
import static com.caldedex.elytrarace.TestHost.sounds;
import static com.caldedex.elytrarace.TestHost.startRace;
import static com.caldedex.elytrarace.TestHost.tick;
import static com.caldedex.elytrarace.TestHost.titles;
import static com.caldedex.elytrarace.TestHost.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RacingTest {
    /**
     * A lobby at 5,80,5 differs from the default queue location 0,80,0, so a return to the lobby
     * is told apart from staying in the queue.
     */
    private static final String LOBBY = "lobby=minecraft:overworld,5,80,5,0,0";

    @AfterEach
    void leave() {
        reset();
    }

    private static List<Double> position(ServerPlayer player) {
        return List.of(player.getX(), player.getY(), player.getZ());
    }

    private static List<String> labels(BlockPos pos) {
        // The box spans one block around pos and two above and below, which covers the label stand
        // placed with a button.
        return SERVER.overworld().getEntitiesOfClass(ArmorStand.class, new AABB(pos.getX() - 1, pos.getY() - 2,
                pos.getZ() - 1, pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2))
                .stream().map(stand -> stand.getCustomName().getString()).toList();
    }

    private static List<String> messages(ServerPlayer player, String start) {
        return chat(player).stream().filter(message -> message.startsWith(start)).toList();
    }

    private static ClientboundBossEventPacket lastBossBar(ServerPlayer player) {
        // The reduce keeps the later of each pair, so the last boss event sent is returned, or
        // null if none was sent.
        return (ClientboundBossEventPacket) player.connection.sentPackets.stream()
                .filter(ClientboundBossEventPacket.class::isInstance).reduce((first, second) -> second).orElse(null);
    }

    /** Places a gate facing north at x=0, y=70, so its wall runs from x=-3 to x=4 across z + 0.5. */
    private static BlockPos gate(Block block, int z) {
        BlockPos pos = new BlockPos(0, 70, z);
        // A rotation of 0 gives the north-facing wall described above.
        place(BUILDER, block, pos, 0);
        return pos;
    }

    private static void useHeldItem(ServerPlayer player) {
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static int count(ServerPlayer player, Item item) {
        Inventory inventory = player.getInventory();
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            // Sums the stack sizes of matching stacks across every slot the inventory reports, so
            // several stacks of one item add up.
            count += inventory.getItem(slot).is(item) ? inventory.getItem(slot).getCount() : 0;
        }
        return count;
    }

    @Test
    void startButtonShowsItsLabelAndJoinsTheQueue() {
        BlockPos button = new BlockPos(30, 70, 30);
        place(BUILDER, RaceBlocks.START_GAME_BUTTON, button, 0);
        assertEquals(List.of("Races playing: 0/1"), labels(button));
        ServerPlayer racer = join("Racer");
        use(racer, button);
        assertEquals(List.of(0.0, 80.0, 0.0), position(racer));
        assertEquals(RaceBlocks.LEAVE_RACE_ITEM, racer.getInventory().getItem(0).getItem());
        assertEquals("Joined race 1 (1/8 needed to start).", chat(racer).getLast());
        use(racer, button);
        assertEquals("You are already in a race or its queue.", chat(racer).getLast());
        BUILDER.gameMode.destroyBlock(button);
        assertEquals(List.of(), labels(button));
    }

    @Test
    void fullQueueCountsDownIsCancelledByALeaverAndStartsWithATimeBar() {
        // With maxPlayers=2 two joiners fill the queue and start a countdown. After 25 ticks they
        // stand on staging spots x 0 and 4, and only one countdown sound has played.
        reset("maxPlayers=2");
        ServerPlayer first = join("First");
        ServerPlayer second = join("Second");
        use(first, START_BUTTON);
        use(second, START_BUTTON);
        tick(25);
        assertEquals(List.of(0.0, 4.0), List.of(first.getX(), second.getX()));
        assertEquals(List.of("countdown"), sounds(first));
        // The second player leaving with the held item cancels the countdown after titles 3 and 2;
        // rejoining and 61 more ticks run a full 3, 2, 1, GO!.
        useHeldItem(second);
        tick(60);
        use(second, START_BUTTON);
        tick(61);
        assertEquals(List.of("3", "2", "3", "2", "1", "GO!"), titles(first));
        for (ServerPlayer racer : List.of(first, second)) {
            // 5:00 is the default 300-second time limit.
            assertEquals("Race time: 5:00", lastBossBar(racer).name().getString());
        }
    }

    @Test
    void checkpointsCountOnceByTouchOrCrossingBetweenTicksAndRespawnTheRacerThere() {
        // Checkpoints sit at z 200, 230 and 260, and each wall spans x -3 to 4 at z + 0.5.
        reset("maxPlayers=1");
        gate(RaceBlocks.CHECKPOINT_BLOCK, 200);
        gate(RaceBlocks.CHECKPOINT_BLOCK, 230);
        gate(RaceBlocks.CHECKPOINT_BLOCK, 260);
        ServerPlayer racer = join("Racer");
        startRace(racer);
        moveTo(racer, 2.5, 72, 200.2);
        // Staying inside the first gate for three ticks still counts once.
        tick(3);
        moveTo(racer, 3.0, 72, 228);
        tick(1);
        // Jumping from z 228 to 233 in one tick crosses the wall at 230.5 with x 3, inside the
        // span, so it counts without any tick spent inside the block.
        moveTo(racer, 3.0, 72, 233);
        tick(1);
        moveTo(racer, 5.0, 72, 258);
        tick(1);
        // At x 5 the crossing of 260.5 is outside the wall's span, so a third checkpoint is never
        // reported.
        moveTo(racer, 5.0, 72, 263);
        tick(1);
        assertEquals(List.of("Checkpoint 1 reached.", "Checkpoint 2 reached."), messages(racer, "Checkpoint "));
        assertEquals(List.of("countdown", "checkpoint", "checkpoint"), sounds(racer));
        ServerPlayer respawned = SERVER.getPlayerList().respawn(racer, false);
        // The respawn point is the last counted checkpoint, at the block centre one above the
        // gate: 0.5, 71, 230.5.
        assertEquals(List.of(0.5, 71.0, 230.5), position(respawned));
    }

    @Test
    void boostersGiveSpeedOfTheirLevelForTwoSecondsWithTheSoundOncePerContact() {
        reset("maxPlayers=1");
        // Booster levels 1 to 3 give Speed amplifiers 0 to 2.
        List<Block> boosters = List.of(RaceBlocks.BOOSTER_1_BLOCK, RaceBlocks.BOOSTER_2_BLOCK, RaceBlocks.BOOSTER_3_BLOCK);
        for (int level = 0; level < 3; level++) {
            gate(boosters.get(level), 300 + 20 * level);
        }
        ServerPlayer racer = join("Racer");
        startRace(racer);
        for (int level = 0; level < 3; level++) {
            moveTo(racer, 2.5, 72, 300.2 + 20 * level);
            tick(3);
            assertEquals(level, racer.getEffect(MobEffects.SPEED).getAmplifier());
        }
        moveTo(racer, 2.5, 72, 300.2);
        tick(1);
        // Touching booster 1 again replays its sound, because the earlier contact had ended when
        // the racer moved on.
        assertEquals(List.of("countdown", "booster_1", "booster_2", "booster_3", "booster_1"), sounds(racer));
        moveTo(racer, 2.5, 72, 310);
        // Standing at z 310 touches no gate; Speed is still there 39 ticks later and gone at 40,
        // the two seconds.
        tick(39);
        assertTrue(racer.hasEffect(MobEffects.SPEED));
        tick(1);
        assertFalse(racer.hasEffect(MobEffects.SPEED));
    }

    @Test
    void finishGivesPlacesTheirRewardsAndFreesTheRace() {
        // Four racers with a first prize of 20 ender pearls override the default gold.
        reset("maxPlayers=4", "firstItem=minecraft:ender_pearl", "firstCount=20");
        gate(RaceBlocks.RACE_END_BLOCK, 400);
        List<ServerPlayer> racers = List.of(join("First"), join("Second"), join("Third"), join("Fourth"));
        startRace(racers.toArray(ServerPlayer[]::new));
        for (int slot = 1; slot < 36; slot++) {
            // Slots 1 to 35 are full of diamonds, so once finishing clears the leave item from
            // slot 0, only 16 pearls fit there, one full stack. The other 4 drop at the gate: 20 =
            // 16 + 4.
            racers.getFirst().getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
        }
        for (ServerPlayer racer : racers) {
            moveTo(racer, 2.5, 72, 400.2);
            tick(1);
        }
        List<ItemEntity> dropped = SERVER.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(-5, 60, 390, 5, 80, 410));
        assertEquals(List.of("4 " + Items.ENDER_PEARL), dropped.stream().map(entity -> entity.getItem().toString()).toList());
        assertEquals(16, count(racers.getFirst(), Items.ENDER_PEARL));
        // Second and third get the default 5 iron and 3 copper, while fourth gets only a place
        // message.
        assertEquals(List.of(5, 3), List.of(count(racers.get(1), Items.IRON_INGOT), count(racers.get(2), Items.COPPER_INGOT)));
        assertEquals("You finished 1st and received your podium reward!", chat(racers.getFirst()).getLast());
        assertEquals("You finished the race in place 4.", chat(racers.get(3)).getLast());
        assertEquals(List.of("first_place", "entity.player.levelup"),
                List.of(sounds(racers.get(0)).getLast(), sounds(racers.get(1)).getLast()));
        for (ServerPlayer racer : racers) {
            assertEquals("Race finished!", titles(racer).getLast());
            assertEquals(0, count(racer, RaceBlocks.LEAVE_RACE_ITEM));
        }
        ServerPlayer next = join("Next");
        use(next, START_BUTTON);
        // A finished race frees slot 1 at once, so a newcomer joins it as 1 of 4.
        assertEquals("Joined race 1 (1/4 needed to start).", chat(next).getLast());
    }

    @Test
    void timeLimitCountsDownThenEliminatesTheRemainingRacers() {
        // A two-second limit with the custom lobby.
        reset("maxPlayers=1", "race.1.timeSeconds=2", LOBBY);
        ServerPlayer racer = join("Racer");
        startRace(racer);
        assertEquals("Race time: 0:02", lastBossBar(racer).name().getString());
        tick(20);
        // After one of two seconds the bar reads 0:01 with progress 0.5.
        assertEquals(List.of("Race time: 0:01", 0.5F), List.of(lastBossBar(racer).name().getString(), lastBossBar(racer).progress()));
        tick(20);
        // At the limit the bar is removed and the remaining racer is eliminated, loses the leave
        // item and is sent to the lobby, after which they can join again.
        assertTrue(lastBossBar(racer).remove());
        assertEquals("Race time expired.", chat(racer).getLast());
        assertEquals("Eliminated", titles(racer).getLast());
        assertEquals(0, count(racer, RaceBlocks.LEAVE_RACE_ITEM));
        assertEquals(List.of(5.0, 80.0, 5.0), position(racer));
        use(racer, START_BUTTON);
        assertEquals("Joined race 1 (1/1 needed to start).", chat(racer).getLast());
    }

    @Test
    void positionsRankByCheckpointsThenDistanceAndOthersGetAnEmptyLine() {
        // Three racers fill the race while Watcher stays outside it.
        reset("maxPlayers=3");
        gate(RaceBlocks.CHECKPOINT_BLOCK, 500);
        ServerPlayer near = join("Near");
        ServerPlayer far = join("Far");
        ServerPlayer checkpointed = join("Checkpointed");
        ServerPlayer watcher = join("Watcher");
        startRace(near, far, checkpointed);
        moveTo(near, 2, 80, 10);
        moveTo(far, 4, 80, 40);
        moveTo(checkpointed, 2.5, 72, 500.2);
        tick(20);
        // The racer with one checkpoint ranks first. Of the two with none, the one at z 40 ranks
        // ahead of the one at z 10. Status payloads are text, a tab and the wall render distance,
        // so a player not racing gets empty text before the tab.
        assertEquals(List.of("Your position is 3/3\t100", "Your position is 2/3\t100", "Your position is 1/3\t100", "\t100"),
                List.of(near, far, checkpointed, watcher).stream().map(player -> payloads(player, "status").getLast()).toList());
    }

    @Test
    void backToLobbyAndTheLeaveItemTakePlayersOutAndAnEmptiedRaceResets() {
        // A back-to-lobby button serves the queued player, and the leave item serves the two
        // racers.
        reset("maxPlayers=2", LOBBY);
        BlockPos back = new BlockPos(40, 70, 40);
        place(BUILDER, RaceBlocks.BACK_TO_LOBBY_BUTTON, back, 0);
        ServerPlayer queued = join("Queued");
        use(queued, START_BUTTON);
        use(queued, back);
        ServerPlayer first = join("First");
        ServerPlayer second = join("Second");
        startRace(first, second);
        useHeldItem(first);
        useHeldItem(second);
        for (ServerPlayer player : List.of(queued, first, second)) {
            assertFalse(RaceManager.isInRace(player.getUUID()));
            assertEquals(0, count(player, RaceBlocks.LEAVE_RACE_ITEM));
            assertEquals(List.of(5.0, 80.0, 5.0), position(player));
        }
        // One tick after the race empties, it is free again, so the queued player rejoins as 1 of
        // 2.
        tick(1);
        use(queued, START_BUTTON);
        assertEquals("Joined race 1 (1/2 needed to start).", chat(queued).getLast());
    }

    @Test
    void leaveItemStaysInSlotZeroAndCannotBeMovedWhileInARaceOnly() {
        // Only the racer is in a race; the outsider holds the same item without one.
        ServerPlayer racer = join("Racer");
        ServerPlayer outsider = join("Outsider");
        use(racer, START_BUTTON);
        Inventory inventory = racer.getInventory();
        inventory.setItem(5, inventory.getItem(0));
        inventory.setItem(0, new ItemStack(Items.DIAMOND));
        // One tick is enough to put the leave item back in slot 0 and move the diamond to the slot
        // it came from.
        tick(1);
        assertEquals(List.of(RaceBlocks.LEAVE_RACE_ITEM, Items.DIAMOND),
                List.of(inventory.getItem(0).getItem(), inventory.getItem(5).getItem()));
        outsider.getInventory().setItem(0, new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
        for (ServerPlayer player : List.of(racer, outsider)) {
            player.getInventory().setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.DIAMOND, 3));
            // Swapping with the offhand and dropping the stack are both blocked for the racer. For
            // the outsider the swap moves the 3 diamonds to the main hand and the leave item to
            // the offhand, then the drop throws the diamonds away, leaving AIR.
            player.connection.handlePlayerAction(new ServerboundPlayerActionPacket(
                    ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND, new BlockPos(0, 0, 0), Direction.DOWN));
            player.connection.handlePlayerAction(new ServerboundPlayerActionPacket(
                    ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS, new BlockPos(0, 0, 0), Direction.DOWN));
        }
        assertEquals(List.of(RaceBlocks.LEAVE_RACE_ITEM, Items.DIAMOND),
                List.of(racer.getMainHandItem().getItem(), racer.getOffhandItem().getItem()));
        assertEquals(List.of(Items.AIR, RaceBlocks.LEAVE_RACE_ITEM),
                List.of(outsider.getMainHandItem().getItem(), outsider.getOffhandItem().getItem()));
        for (ServerPlayer player : List.of(racer, outsider)) {
            player.getInventory().setItem(0, new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
            // Menu slot 9 is inventory slot 9, and a SWAP with button 0 trades it with hotbar slot
            // 0. The racer's leave item stays in slot 0, and the outsider's moves to slot 9.
            player.inventoryMenu.clicked(9, 0, ContainerInput.SWAP, player);
        }
        assertEquals(List.of(RaceBlocks.LEAVE_RACE_ITEM, RaceBlocks.LEAVE_RACE_ITEM),
                List.of(inventory.getItem(0).getItem(), outsider.getInventory().getItem(9).getItem()));
        for (ServerPlayer player : List.of(racer, outsider)) {
            player.inventoryMenu.setCarried(new ItemStack(RaceBlocks.LEAVE_RACE_ITEM));
            // PICKUP_ALL gathers matching stacks onto the carried one. The racer's carried count
            // stays 1, and the outsider's reaches 3: the carried item plus the ones in slot 9 and
            // the offhand.
            player.inventoryMenu.clicked(10, 0, ContainerInput.PICKUP_ALL, player);
        }
        assertEquals(List.of(1, 3), List.of(racer.inventoryMenu.getCarried().getCount(),
                outsider.inventoryMenu.getCarried().getCount()));
    }

    @Test
    void busyPlacesMakePlayersWaitInJoinOrderAndLeaversAreDropped() {
        // Two one-player races take A and B; C and D wait in join order.
        reset("maxPlayers=1", "raceCount=2", LOBBY);
        List<ServerPlayer> players = List.of(join("A"), join("B"), join("C"), join("D"));
        players.forEach(player -> use(player, START_BUTTON));
        assertEquals(List.of("Joined race 1 (1/1 needed to start).", "Joined race 2 (1/1 needed to start).",
                "All race places are busy. You are waiting for the next available race."),
                players.subList(0, 3).stream().map(player -> chat(player).getLast()).toList());
        tick(61);
        // Removing A frees race 1 after a tick. C, first in line, is moved to its queue location
        // 0,80,0, while D stays at 5,80,5 and isInRace still reports true for it while it waits.
        SERVER.getPlayerList().remove(players.getFirst());
        tick(1);
        assertEquals(List.of(0.0, 80.0, 0.0), position(players.get(2)));
        assertEquals(List.of(5.0, 80.0, 5.0), position(players.get(3)));
        assertTrue(RaceManager.isInRace(players.get(3).getUUID()));
        assertNull(SERVER.getPlayerList().getPlayer(players.getFirst().getUUID()));
    }
}
