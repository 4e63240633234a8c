// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permissions.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final PermissionSet permissions;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, PermissionSet permissions, Entity entity) {
        this.source = source;
        this.permissions = permissions;
        this.entity = entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendFailure(Component message) {
        // Sends the message as given, unlike Minecraft, which colours it red and skips silent
        // sources.
        source.sendSystemMessage(message);
    }
}
