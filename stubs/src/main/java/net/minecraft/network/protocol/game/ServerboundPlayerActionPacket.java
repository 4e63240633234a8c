// Stand-in for Minecraft's player action packet: digging, dropping and swapping hands.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public class ServerboundPlayerActionPacket implements Packet<ServerGamePacketListener> {
    private final Action action;

    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        // Position and direction are dropped, unlike Minecraft, which keeps both with getters.
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK, DROP_ALL_ITEMS, DROP_ITEM, RELEASE_USE_ITEM,
        SWAP_ITEM_WITH_OFFHAND
    }
}
