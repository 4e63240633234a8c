/*
 * Client-side renderer that draws translucent coloured walls at race gate blocks. On each
 * COLLECT_SUBMITS event it may rescan loaded chunks around the camera to rebuild the GATES cache.
 * It then submits a wall for each cached gate within renderDistance of the camera. A rescan is
 * forced on the next frame when the level changes or the render distance changes, and otherwise
 * happens every 21 frames. All state is static and shared between the event callback and
 * setRenderDistance.
 */
package com.caldedex.elytrarace.client;

import com.caldedex.elytrarace.RaceBlocks;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;

public final class RaceWallRenderer {
    /**
     * Gate positions with their colour and facing, replaced wholesale on each refresh.
     */
    private static final Map<BlockPos,Gate> GATES = new HashMap<>();
    /**
     * Always within 1–300; starts at 100 until a status payload sets it.
     */
    private static int renderDistance = 100;
    private static Object cachedLevel;
    /**
     * Zero forces a refresh on the next frame.
     */
    private static int framesUntilRefresh;

    private RaceWallRenderer() {}

    public static void initialize() { LevelRenderEvents.COLLECT_SUBMITS.register(RaceWallRenderer::collect); }
    /**
     * Out-of-range values are clamped: 500 becomes 300 and 0 becomes 1. The refresh counter is
     * reset only when the value actually changes.
     */
    public static void setRenderDistance(int distance) { int clamped = Math.max(1, Math.min(300, distance)); if (renderDistance != clamped) { renderDistance = clamped; framesUntilRefresh = 0; } }

    private static void collect(LevelRenderContext context) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no level loaded, everything is reset so the next level starts with an immediate
        // scan.
        if (level == null) { GATES.clear(); cachedLevel = null; framesUntilRefresh = 0; return; }
        Vec3 camera = context.levelState().cameraRenderState.pos;
        BlockPos cameraPos = context.levelState().cameraRenderState.blockPos;
        // Identity comparison: joining another level triggers a rescan instead of drawing gates
        // from the old one.
        if (cachedLevel != level) { cachedLevel = level; framesUntilRefresh = 0; }
        // After a refresh the counter is 20. Frames with values 20 down to 1 only decrement it,
        // then the frame at 0 refreshes, so refreshes come every 21 frames.
        if (framesUntilRefresh-- <= 0) { framesUntilRefresh = 20; refresh(level, cameraPos); }
        for (Map.Entry<BlockPos,Gate> entry : GATES.entrySet()) {
            // long arithmetic keeps the squared distances from overflowing int. Filtering uses the
            // current camera, so a gate that came into range after the last scan appears only
            // after the next refresh.
            BlockPos pos = entry.getKey(); long dx=(long)pos.getX()-cameraPos.getX(),dy=(long)pos.getY()-cameraPos.getY(),dz=(long)pos.getZ()-cameraPos.getZ();
            // With renderDistance 100, a gate at dx=60, dz=80 gives 3600+6400=10000 ≤ 10000, so it
            // is drawn.
            if (dx*dx+dy*dy+dz*dz <= (long)renderDistance*renderDistance) submitWall(context, camera.x, camera.y, camera.z, pos, entry.getValue());
        }
    }

    // Scans loaded chunk sections within the render radius and caches every gate block found.
    private static void refresh(ClientLevel level, BlockPos origin) {
        GATES.clear();
        int radius = renderDistance;
        // floorDiv rounds toward negative infinity, so x = -105 maps to chunk -7, not -6. This
        // gives the chunk box enclosing the scan sphere.
        int minChunkX=Math.floorDiv(origin.getX()-radius,16),maxChunkX=Math.floorDiv(origin.getX()+radius,16);
        int minChunkZ=Math.floorDiv(origin.getZ()-radius,16),maxChunkZ=Math.floorDiv(origin.getZ()+radius,16);
        int minSection=Math.floorDiv(origin.getY()-radius,16),maxSection=Math.floorDiv(origin.getY()+radius,16);
        long radiusSquared=(long)radius*radius;
        for (int chunkX=minChunkX; chunkX<=maxChunkX; chunkX++) for (int chunkZ=minChunkZ; chunkZ<=maxChunkZ; chunkZ++) {
            // Passing false returns null instead of loading the chunk; unloaded chunks are
            // skipped.
            LevelChunk chunk = level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false); if (chunk == null) continue;
            LevelChunkSection[] sections = chunk.getSections();
            for (int section = 0; section < sections.length; section++) {
                // Array index 0 is the level's lowest section, so the level's minimum section Y is
                // added to get the section's Y.
                int sectionY=level.getMinSectionY()+section; if(sectionY<minSection||sectionY>maxSection) continue;
                // maybeHas is a quick palette check that skips sections with no gate state. It may
                // report a false positive, so gateColor still checks each block.
                LevelChunkSection sectionData=sections[section]; if(sectionData.hasOnlyAir() || !sectionData.maybeHas(RaceWallRenderer::isRaceGate)) continue;
                // Only blocks inside the sphere are kept. Each gate block type must have a
                // horizontal FACING property, or getValue throws.
                for (int x=0;x<16;x++) { int blockX=chunkX*16+x; for(int y=0;y<16;y++){int blockY=sectionY*16+y; for(int z=0;z<16;z++){int blockZ=chunkZ*16+z; long dx=(long)blockX-origin.getX(),dy=(long)blockY-origin.getY(),dz=(long)blockZ-origin.getZ(); if(dx*dx+dy*dy+dz*dz>radiusSquared)continue; BlockState state=sectionData.getBlockState(x,y,z); GateColor color=gateColor(state); if(color!=null){GATES.put(new BlockPos(blockX,blockY,blockZ),new Gate(color,state.getValue(HorizontalDirectionalBlock.FACING)));}}}}
            }
        }
    }

    /**
     * Must accept the same blocks that gateColor maps to a colour.
     */
    private static boolean isRaceGate(BlockState state) { return state.is(RaceBlocks.RACE_END_BLOCK)||state.is(RaceBlocks.CHECKPOINT_BLOCK)||state.is(RaceBlocks.BOOSTER_1_BLOCK)||state.is(RaceBlocks.BOOSTER_2_BLOCK)||state.is(RaceBlocks.BOOSTER_3_BLOCK); }
    private static GateColor gateColor(BlockState state){if(state.is(RaceBlocks.RACE_END_BLOCK))return GateColor.GREEN;if(state.is(RaceBlocks.CHECKPOINT_BLOCK))return GateColor.YELLOW;if(state.is(RaceBlocks.BOOSTER_1_BLOCK))return GateColor.LIGHT_BLUE;if(state.is(RaceBlocks.BOOSTER_2_BLOCK))return GateColor.BLUE;if(state.is(RaceBlocks.BOOSTER_3_BLOCK))return GateColor.PURPLE;return null;}

    /**
     * The wall is 7 blocks wide, running from 3 blocks before the gate block to 3 past it, and 7
     * tall from its base. It is 0.02 thick at the block's centre and lies perpendicular to the
     * facing axis. Coordinates are relative to the camera.
     */
    private static void submitWall(LevelRenderContext context, double cameraX, double cameraY, double cameraZ, BlockPos pos, Gate gate) {
        boolean overZAxis = gate.facing.getAxis()==Direction.Axis.Z;
        float minX=(float)(overZAxis ? pos.getX()-3.0-cameraX : pos.getX()+0.49-cameraX);
        float maxX=(float)(overZAxis ? pos.getX()+4.0-cameraX : pos.getX()+0.51-cameraX);
        float minY=(float)(pos.getY()-cameraY),maxY=(float)(pos.getY()+7.0-cameraY);
        float minZ=(float)(overZAxis ? pos.getZ()+0.49-cameraZ : pos.getZ()-3.0-cameraZ);
        float maxZ=(float)(overZAxis ? pos.getZ()+0.51-cameraZ : pos.getZ()+4.0-cameraZ);
        context.submitNodeCollector().submitCustomGeometry(context.poseStack(), RenderTypes.debugQuads(), (pose, consumer) -> {
            // Each side is emitted as its own quad with opposite winding, so the wall shows from
            // both sides; alpha is 0.28.
            if (overZAxis) { consumer.addVertex(pose,minX,minY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,minY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,maxY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,maxY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,minY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,minY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,maxY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,maxY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); }
            else { consumer.addVertex(pose,minX,minY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,minY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,maxY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,minX,maxY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,minY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,minY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,maxY,minZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); consumer.addVertex(pose,maxX,maxY,maxZ).setColor(gate.color.red,gate.color.green,gate.color.blue,0.28F); }
        });
    }

    /**
     * Colour and facing cached for one gate position.
     */
    private record Gate(GateColor color,Direction facing){}
    /**
     * RGB components in the 0–1 range used for the wall vertices.
     */
    private enum GateColor{RED(1F,.12F,.12F),GREEN(.12F,1F,.2F),YELLOW(1F,.88F,.08F),LIGHT_BLUE(.35F,.88F,1F),BLUE(.12F,.30F,1F),PURPLE(.78F,.18F,1F);private final float red;private final float green;private final float blue;GateColor(float red,float green,float blue){this.red=red;this.green=green;this.blue=blue;}}
}
