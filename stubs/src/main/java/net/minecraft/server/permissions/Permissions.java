// Stand-in for Minecraft's named permissions.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_ADMIN = new Permission.HasCommandLevel(PermissionLevel.ADMINS);

    private Permissions() {
    }
}
