// Stand-in for Minecraft's server: the host that loads the mod, holds the overworld and the
// players, runs commands and ticks.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.entrypoint.EntrypointUtils;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;

    private MinecraftServer() {
        // Holds only the overworld, so getLevel gives null for other dimensions, unlike
        // Minecraft's server, which makes each dimension.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        commands = new Commands(Commands.CommandSelection.DEDICATED, new net.minecraft.commands.CommandBuildContext() {
        });
    }

    /**
     * Bootstraps the registries, calls every mod's "main" entrypoint, then makes the server.
     */
    public static MinecraftServer start() {
        BuiltInRegistries.ITEM.getClass();
        EntrypointUtils.invoke("main", ModInitializer.class, ModInitializer::onInitialize);
        return new MinecraftServer();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, LevelBasedPermissionSet.OWNER, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }

    /**
     * Each player's effects tick and the blocks their box overlaps react; then the end-of-tick event fires.
     */
    public void tickServer(BooleanSupplier haveTime) {
        // haveTime is ignored and levels never tick, unlike Minecraft, which passes haveTime to
        // each level's tick.
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tick();
            AABB box = player.getBoundingBox();
            // Every block the box overlaps reacts on each tick, unlike Minecraft, which checks
            // blocks along an entity's movement.
            for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
                for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
                    for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = player.level().getBlockState(pos);
                        if (!state.isAir()) {
                            state.entityInside(player.level(), pos, player, InsideBlockEffectApplier.NOOP, true);
                        }
                    }
                }
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
