/*
 * Mod entry point. On initialization it loads race settings from disk first, then sets up
 * networking, blocks, sounds, race management and the admin command, in that order.
 */
package com.caldedex.elytrarace;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElytraRaceMod implements ModInitializer {
    public static final String MOD_ID = "elytrarace";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        RaceConfig.load();
        RaceNetworking.initialize();
        RaceBlocks.initialize();
        RaceSoundEvents.initialize();
        RaceManager.initialize();
        RaceCommands.initialize();
    }
}
