// Stand-in for Minecraft's client side of the connection: mod payloads go to Fabric's receivers,
// and what the client sends goes straight to the server side.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private final ServerGamePacketListenerImpl server;

    public ClientPacketListener(ServerGamePacketListenerImpl server) {
        this.server = server;
    }

    public ServerGamePacketListenerImpl server() {
        return server;
    }

    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket custom) {
            ClientPlayNetworking.receive(custom.payload());
        }
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ServerboundCustomPayloadPacket custom) {
            server.handleCustomPayload(custom);
        }
    }
}
