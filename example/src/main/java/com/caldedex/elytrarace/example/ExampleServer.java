package com.caldedex.elytrarace.example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * The host's part only: starts the stand-in server and client, which load the mod through its
 * fabric.mod.json, joins one player, runs a second of ticks and frames, and prints what the mod
 * registered and where it wrote its settings.
 */
public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) {
        MinecraftServer server = MinecraftServer.start();
        Minecraft client = Minecraft.start();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Alex");
        server.getPlayerList().placeNewPlayer(player);
        client.joinLocal(player);
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer(() -> false);
            client.runTick(true);
        }
        CreativeModeTab functionalBlocks = new CreativeModeTab(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.withDefaultNamespace("functional_blocks")));
        functionalBlocks.buildContents();
        System.out.println("Functional Blocks tab:");
        for (ItemStack stack : functionalBlocks.getDisplayItems()) {
            System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
        Path settings = Path.of("config", "elytrarace.properties").toAbsolutePath();
        System.out.println("Settings file: " + settings + (Files.exists(settings) ? "" : " (missing)"));
    }
}
