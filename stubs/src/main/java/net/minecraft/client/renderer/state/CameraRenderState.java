// Stand-in for Minecraft's camera render state: where the camera is this frame.
package net.minecraft.client.renderer.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos;
    public BlockPos blockPos;
}
