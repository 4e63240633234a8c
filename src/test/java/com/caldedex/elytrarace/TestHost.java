package com.caldedex.elytrarace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The host for every test: one stand-in server and client, started once, with the mod loaded
 * through its fabric.mod.json, as the game does. Tests drive it as players would.
 */
final class TestHost {
    static final MinecraftServer SERVER;
    static final Minecraft CLIENT;
    /** A player outside every race who places and breaks blocks. */
    static final ServerPlayer BUILDER;
    static final BlockPos START_BUTTON = new BlockPos(-20, 70, -20);
    private static int joined;

    static {
        // The first start must find no settings file.
        Path.of("config", "elytrarace.properties").toFile().delete();
        SERVER = MinecraftServer.start();
        CLIENT = Minecraft.start();
        BUILDER = join("Builder");
        place(BUILDER, RaceBlocks.START_GAME_BUTTON, START_BUTTON, 0);
    }

    private TestHost() {
    }

    static ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(SERVER, SERVER.overworld(), name + joined++);
        SERVER.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Every player but the builder leaves, the settings go back to the defaults but for the given lines. */
    static void reset(String... settings) {
        for (ServerPlayer player : List.copyOf(SERVER.getPlayerList().getPlayers())) {
            if (player != BUILDER) {
                SERVER.getPlayerList().remove(player);
            }
        }
        tick(1);
        assertTrue(RaceConfig.apply(String.join("\n", settings)));
    }

    static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            SERVER.tickServer(() -> false);
        }
    }

    /** Places a block from the player's hand at pos, the player looking toward yaw. */
    static void place(ServerPlayer player, Block block, BlockPos pos, float yaw) {
        player.setYRot(yaw);
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), new ItemStack(block));
        use(player, pos);
    }

    /** Uses the held item on the block at pos, or on the air there. */
    static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(null, Direction.UP, pos, false));
    }

    static void moveTo(ServerPlayer player, double x, double y, double z) {
        player.teleportTo(player.level(), x, y, z, Set.of(), player.getYRot(), 0.0F, true);
    }

    /** Queues the players through the Start Game button and runs the countdown to the start. */
    static void startRace(ServerPlayer... players) {
        for (ServerPlayer player : players) {
            use(player, START_BUTTON);
        }
        tick(61);
    }

    static List<String> chat(ServerPlayer player) {
        return player.connection.sentPackets.stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString()).toList();
    }

    static List<String> titles(ServerPlayer player) {
        return player.connection.sentPackets.stream().filter(ClientboundSetTitleTextPacket.class::isInstance)
                .map(packet -> ((ClientboundSetTitleTextPacket) packet).text().getString()).toList();
    }

    static List<String> sounds(ServerPlayer player) {
        return player.connection.sentPackets.stream().filter(ClientboundSoundPacket.class::isInstance)
                .map(packet -> ((ClientboundSoundPacket) packet).sound().value().location().getPath()).toList();
    }

    /** The data of each payload of the given action the player was sent. */
    static List<String> payloads(ServerPlayer player, String action) {
        return player.connection.sentPackets.stream().filter(ClientboundCustomPayloadPacket.class::isInstance)
                .map(packet -> (RaceNetworking.Payload) ((ClientboundCustomPayloadPacket) packet).payload())
                .filter(payload -> payload.action().equals(action)).map(RaceNetworking.Payload::data).toList();
    }
}
