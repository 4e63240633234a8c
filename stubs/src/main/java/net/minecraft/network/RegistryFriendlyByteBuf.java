// Stand-in for Minecraft's RegistryFriendlyByteBuf, the buffer that play payloads use.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
