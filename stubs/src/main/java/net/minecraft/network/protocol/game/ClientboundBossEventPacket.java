// Stand-in for Minecraft's boss bar packet: the bar's state as a player is to see it, or its removal.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundBossEventPacket(UUID id, Component name, float progress, boolean remove)
        implements Packet<ClientGamePacketListener> {
}
