// Stand-in for Minecraft's client, in the server's JVM: one local player, a level that shows the
// server level's blocks, the current screen, and frames that draw the level and the HUD.
package net.minecraft.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.entrypoint.EntrypointUtils;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public ClientLevel level;
    public LocalPlayer player;
    private ClientPacketListener connection;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Starts the client, then calls every mod's "client" entrypoint.
     */
    public static Minecraft start() {
        instance = new Minecraft();
        EntrypointUtils.invoke("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        return instance;
    }

    /**
     * Plays as the given server player: packets sent to that player reach this client.
     */
    public void joinLocal(ServerPlayer serverPlayer) {
        if (connection != null) {
            connection.server().client = null;
        }
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer.getUUID());
        connection = new ClientPacketListener(serverPlayer.connection);
        serverPlayer.connection.client = connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * One frame: the local player takes the server player's position, then the level and the HUD are drawn.
     */
    public void runTick(boolean renderLevel) {
        ServerPlayer serverPlayer = connection.server().player;
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        if (renderLevel) {
            levelRenderer.renderLevel();
        }
        gui.render(new GuiGraphics(), DeltaTracker.ZERO);
    }
}
