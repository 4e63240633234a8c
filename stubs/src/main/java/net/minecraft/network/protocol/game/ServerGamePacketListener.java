// Stand-in for Minecraft's server-side game packet listener type.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
