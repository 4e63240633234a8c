// Stand-in for Minecraft's ServerPlayer: a connected player, with its connection, permissions and messages.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private final String name;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;

    /**
     * The id is the offline-mode one, made from the name.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.server = server;
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public PermissionSet permissions() {
        // Any op gets owner permissions here, unlike Minecraft, which uses the level stored for
        // that op.
        return server.getPlayerList().isOp(getUUID()) ? LevelBasedPermissionSet.OWNER : LevelBasedPermissionSet.ALL;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissions(), this);
    }

    /**
     * Drops one item, or the whole stack, from the selected slot.
     */
    public boolean drop(boolean fullStack) {
        return drop(getInventory().removeFromSelected(fullStack), false, Prediction.SERVER_ONLY) != null;
    }

    public void tick() {
        // Only effects tick here, unlike Minecraft's player tick, which does much more.
        tickEffects();
    }
}
