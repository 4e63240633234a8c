// Stand-in for Minecraft's LevelRenderer: a frame fills the render state from the local player's eyes,
// lets mods submit geometry, and keeps what was submitted.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final Minecraft minecraft;
    private SubmitNodeCollector lastFrame = new SubmitNodeCollector();

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderLevel() {
        LevelRenderState state = new LevelRenderState();
        // A fixed 1.62 stands for the eye height; Minecraft's camera takes the entity's current
        // eye height, lower when crouching, and blends positions by the partial tick.
        state.cameraRenderState.pos = new Vec3(minecraft.player.getX(), minecraft.player.getY() + 1.62, minecraft.player.getZ());
        state.cameraRenderState.blockPos = BlockPos.containing(state.cameraRenderState.pos.x,
                state.cameraRenderState.pos.y, state.cameraRenderState.pos.z);
        PoseStack poseStack = new PoseStack();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext() {
            @Override
            public LevelRenderState levelState() {
                return state;
            }

            @Override
            public PoseStack poseStack() {
                return poseStack;
            }

            @Override
            public SubmitNodeCollector submitNodeCollector() {
                return collector;
            }
        });
        lastFrame = collector;
    }

    public SubmitNodeCollector lastFrame() {
        return lastFrame;
    }
}
