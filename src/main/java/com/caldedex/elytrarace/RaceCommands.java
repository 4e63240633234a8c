/*
 * Registers the /elytrarace settings command for sources with admin command permission. It sends
 * the executing player the current settings through the networking payload. getPlayerOrException
 * makes the command fail when a non-player source runs it, and 1 is the success count returned to
 * the dispatcher.
 */
package com.caldedex.elytrarace;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.server.permissions.Permissions;

public final class RaceCommands {
    private RaceCommands() {
    }

    public static void initialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) ->
                dispatcher.register(Commands.literal(ElytraRaceMod.MOD_ID)
                        .then(Commands.literal("settings")
                                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                                .executes(command -> {
                                    RaceNetworking.openSettings(command.getSource().getPlayerOrException());
                                    return 1;
                                }))));
    }
}
