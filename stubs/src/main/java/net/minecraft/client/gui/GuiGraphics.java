// Stand-in for Minecraft's GuiGraphics: records the text drawn on it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<DrawnText> drawnText = new ArrayList<>();

    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(new DrawnText(text, x, y, color, dropShadow));
    }

    public List<DrawnText> drawnText() {
        return drawnText;
    }

    public record DrawnText(String text, int x, int y, int color, boolean dropShadow) {
    }
}
