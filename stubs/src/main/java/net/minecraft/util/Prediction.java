// Stand-in for Minecraft's Prediction: whether the client predicted an action, here for drops.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
