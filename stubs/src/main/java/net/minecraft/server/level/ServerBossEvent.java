// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

/**
 * Each of its players is sent the bar when added, on every change, and its removal.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        send(player, false);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) {
            send(player, true);
        }
    }

    public void removeAllPlayers() {
        List.copyOf(players).forEach(this::removePlayer);
    }

    @Override
    public void setName(Component name) {
        super.setName(name);
        players.forEach(player -> send(player, false));
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        players.forEach(player -> send(player, false));
    }

    private void send(ServerPlayer player, boolean remove) {
        player.connection.send(new ClientboundBossEventPacket(getId(), name, progress, remove));
    }
}
