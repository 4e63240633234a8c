/*
 * Defines one custom payload used in both directions for the settings screen. The server sends
 * action "open" with the serialized settings. A client sends back action "save" with edited text,
 * which the receiver passes to RaceConfig.apply before telling the player whether it was stored.
 * Senders without admin permission and any other action are ignored.
 */
package com.caldedex.elytrarace;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class RaceNetworking {
    private RaceNetworking() {
    }

    public static void initialize() {
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payload.TYPE, Payload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(Payload.TYPE, (payload, context) -> {
            final var player = context.player();
            // Permission is checked again on receipt, because a client can send this payload
            // without going through the command.
            if (!player.permissions().hasPermission(Permissions.COMMANDS_ADMIN)
                    || !payload.action().equals("save")) {
                return;
            }
            boolean saved = RaceConfig.apply(payload.data());
            player.sendSystemMessage(Component.literal(saved
                    ? "Elytra Race settings saved."
                    : "Invalid settings; no changes were saved."));
        });
    }

    public static void openSettings(ServerPlayer player) {
        ServerPlayNetworking.send(player,
                new Payload("open", RaceConfig.current().serialize()));
    }

    public record Payload(String action, String data) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, "settings"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC =
                CustomPacketPayload.codec((payload, buffer) -> {
                    // Length caps of 16 and 32,767 characters apply on both write and read. A
                    // string over the cap makes encoding or decoding fail.
                    buffer.writeUtf(payload.action(), 16);
                    buffer.writeUtf(payload.data(), 32_767);
                }, buffer -> new Payload(buffer.readUtf(16), buffer.readUtf(32_767)));

        @Override
        public Type<Payload> type() {
            return TYPE;
        }
    }
}
