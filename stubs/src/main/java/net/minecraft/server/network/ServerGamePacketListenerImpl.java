// Stand-in for Minecraft's server side of a player's connection: it keeps what is sent to the
// player, hands it to the local client if the player is that client's, and handles the player's actions.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Nothing goes over a network here: the packet is recorded and handed straight to client.
 */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    public ServerPlayer player;
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    public ClientPacketListener client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        if (client != null) {
            client.handle(packet);
        }
    }

    public void handlePlayerAction(ServerboundPlayerActionPacket packet) {
        switch (packet.getAction()) {
            case DROP_ITEM -> player.drop(false);
            case DROP_ALL_ITEMS -> player.drop(true);
            case SWAP_ITEM_WITH_OFFHAND -> {
                Inventory inventory = player.getInventory();
                ItemStack offhand = player.getOffhandItem();
                inventory.setItem(Inventory.SLOT_OFFHAND, player.getMainHandItem());
                inventory.setItem(inventory.getSelectedSlot(), offhand);
            }
            // Other actions, such as breaking blocks, do nothing in this stub; Minecraft's handler
            // acts on them.
            default -> {
            }
        }
    }

    public void handleCustomPayload(ServerboundCustomPayloadPacket packet) {
        ServerPlayNetworking.receive(player, packet.payload());
    }
}
