// Stand-in for Minecraft's mutable chat component: plain text with its formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        // Plain text, unlike Minecraft, whose toString also shows contents and style.
        return text;
    }
}
