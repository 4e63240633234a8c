/*
 * Client entry point: starts the wall renderer, draws a race-position line on the HUD and handles
 * race payloads from the server. An "open" payload opens the settings screen built from its data.
 * A "status" payload carries tab-separated fields: the position text and, optionally, a wall
 * render distance. positionText is the state shared between the network receiver and the HUD
 * callback.
 */
package com.caldedex.elytrarace.client;

import com.caldedex.elytrarace.ElytraRaceMod;
import com.caldedex.elytrarace.RaceNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class ElytraRaceClient implements ClientModInitializer {
    /**
     * An empty string means nothing is drawn on the HUD.
     */
    private static String positionText = "";

    @Override
    public void onInitializeClient() {
        RaceWallRenderer.initialize();
        HudElementRegistry.addLast(
                Identifier.fromNamespaceAndPath(ElytraRaceMod.MOD_ID, "race_position"),
                (graphics, tickCounter) -> {
                    // Drawn at (8, 8) in opaque white with a shadow, and only while a local player
                    // exists.
                    if (!positionText.isEmpty() && Minecraft.getInstance().player != null)
                        graphics.text(Minecraft.getInstance().font, positionText, 8, 8, 0xFFFFFFFF, true);
                }
        );
        ClientPlayNetworking.registerGlobalReceiver(RaceNetworking.Payload.TYPE, (payload, context) -> {
            // Actions other than "open" and "status" are ignored.
            if (payload.action().equals("open")) {
                Minecraft.getInstance().gui.setScreen(RaceSettingsScreen.create(payload.data()));
            } else if (payload.action().equals("status")) {
                // The limit -1 keeps empty fields, so "\t150" gives ["", "150"]: the text is
                // cleared and the distance set to 150. Plain "2nd" gives ["2nd"] and leaves the
                // distance unchanged. A non-numeric second field makes parseInt throw.
                String[] status = payload.data().split("\t", -1);
                positionText = status[0];
                if (status.length > 1) RaceWallRenderer.setRenderDistance(Integer.parseInt(status[1]));
            }
        });
    }
}
