// Stand-in for Minecraft's PlayerList: who is online, who is an operator, joining, leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void op(UUID uuid) {
        ops.add(uuid);
    }

    public boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }

    /**
     * Connects the player and puts them into their level at the world spawn.
     */
    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(player);
        // The player always lands at 0.5, 64, 0.5 here; Minecraft places them at their saved spawn
        // or the level's spawn position.
        player.teleportTo(player.level(), 0.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, true);
        players.add(player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.discard();
    }

    /**
     * Replaces a dead player with a new one at the world spawn, on the same connection.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getScoreboardName());
        respawned.connection = player.connection;
        respawned.connection.player = respawned;
        // Minecraft also keeps the inventory under the keepInventory rule; this stub copies slots
        // only when keepAllPlayerData is true.
        if (keepAllPlayerData) {
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                respawned.getInventory().setItem(slot, player.getInventory().getItem(slot));
            }
        }
        player.discard();
        respawned.teleportTo(server.overworld(), 0.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, true);
        players.set(players.indexOf(player), respawned);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, keepAllPlayerData);
        return respawned;
    }
}
