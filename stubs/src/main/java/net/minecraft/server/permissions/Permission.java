// Stand-in for Minecraft's Permission: what a command or action asks of its source.
package net.minecraft.server.permissions;

public interface Permission {
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
