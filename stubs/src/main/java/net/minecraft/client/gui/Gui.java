// Stand-in for Minecraft's Gui: the current screen and the HUD, whose last frame it keeps.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;
    private GuiGraphics lastFrame = new GuiGraphics();

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public Screen screen() {
        return screen;
    }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        // Only registered HUD elements draw here; Minecraft's Gui also draws its own hotbar and
        // other HUD.
        for (HudElement element : HudElementRegistry.elements()) {
            element.render(graphics, deltaTracker);
        }
        lastFrame = graphics;
    }

    public GuiGraphics lastFrame() {
        return lastFrame;
    }
}
