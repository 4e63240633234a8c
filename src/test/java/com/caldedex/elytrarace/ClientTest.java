/*
 * Drives TestHost's server and shared CLIENT to check what the mod draws: the HUD status line and
 * the translucent gate walls submitted by the level renderer. Each test builds a world through
 * TestHost, ticks, then reads the GUI's or level renderer's last frame. The AfterEach reset
 * returns the host to a fresh state for the next test.
 */
package com.caldedex.elytrarace;

import static com.caldedex.elytrarace.TestHost.BUILDER;
import static com.caldedex.elytrarace.TestHost.CLIENT;
import static com.caldedex.elytrarace.TestHost.join;
import static com.caldedex.elytrarace.TestHost.moveTo;
import static com.caldedex.elytrarace.TestHost.place;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    @AfterEach
    void leave() {
        // Without this reset, players, placed gates and settings from one test would carry into
        // the next.
        TestHost.reset();
    }

    /** Each wall of the frame: its colour, then its extent on x, y and z, relative to the camera. */
    private static Set<String> walls() {
        // Runs one rendering tick first, so lastFrame holds submissions for the current state
        // rather than a stale frame.
        CLIENT.runTick(true);
        // A TreeSet makes the comparison ignore submission order and merges two walls with the
        // same colour and extent into one entry.
        Set<String> walls = new TreeSet<>();
        for (SubmitNodeCollector.Submission submission : CLIENT.levelRenderer.lastFrame().submissions()) {
            List<SubmitNodeCollector.Vertex> vertices = submission.vertices();
            assertEquals(RenderTypes.debugQuads(), submission.renderType());
            // Each wall must be eight vertices in the debug quad type, all with one colour, so the
            // first vertex's colour can stand for the whole wall.
            assertEquals(8, vertices.size());
            SubmitNodeCollector.Vertex first = vertices.getFirst();
            assertEquals(1, vertices.stream().map(vertex -> List.of(vertex.red(), vertex.green(), vertex.blue(), vertex.alpha()))
                    .distinct().count());
            // Values are rounded to two places. For example, a north-facing gate at the camera's
            // block gives x-3.50..3.50, because its wall spans x -3 to 4 and the camera is at x
            // +0.5.
            walls.add(String.format("%.2f,%.2f,%.2f,%.2f x%.2f..%.2f y%.2f..%.2f z%.2f..%.2f", first.red(), first.green(),
                    first.blue(), first.alpha(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::x).min().orElseThrow(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::x).max().orElseThrow(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::y).min().orElseThrow(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::y).max().orElseThrow(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::z).min().orElseThrow(),
                    vertices.stream().mapToDouble(SubmitNodeCollector.Vertex::z).max().orElseThrow()));
        }
        return walls;
    }

    @Test
    void hudDrawsThePositionLineWhileRacingAndNothingOnceCleared() {
        // With maxPlayers=1 a single racer fills the race, so startRace can begin it.
        TestHost.reset("maxPlayers=1");
        ServerPlayer racer = join("Racer");
        CLIENT.joinLocal(racer);
        TestHost.startRace(racer);
        TestHost.tick(20);
        CLIENT.runTick(false);
        // After 20 ticks the HUD draws exactly one shadowed white line at 8,8.
        assertEquals(List.of(new GuiGraphics.DrawnText("Your position is 1/1", 8, 8, 0xFFFFFFFF, true)),
                CLIENT.gui.lastFrame().drawnText());
        // The held item is the leave item that joining put in slot 0; using it takes the racer
        // out, after which the HUD draws no text.
        racer.gameMode.useItem(racer, racer.level(), racer.getMainHandItem(), InteractionHand.MAIN_HAND);
        TestHost.tick(20);
        CLIENT.runTick(false);
        assertEquals(List.of(), CLIENT.gui.lastFrame().drawnText());
    }

    @Test
    void wallsFaceAsPlacedAreColouredByKindAndCutAtTheRenderDistance() {
        // The sixth gate, a second checkpoint 150 blocks away, lies past the default wall render
        // distance of 100, so only five walls appear at first.
        List<Block> gates = List.of(RaceBlocks.RACE_END_BLOCK, RaceBlocks.CHECKPOINT_BLOCK, RaceBlocks.BOOSTER_1_BLOCK,
                RaceBlocks.BOOSTER_2_BLOCK, RaceBlocks.BOOSTER_3_BLOCK, RaceBlocks.CHECKPOINT_BLOCK);
        List<Integer> offsets = List.of(0, 10, 20, 30, 40, 150);
        for (int gate = 0; gate < gates.size(); gate++) {
            // Only the second gate is placed with 90, so its wall runs along z (x-0.01..0.01,
            // z6.50..13.50) while the others span x.
            place(BUILDER, gates.get(gate), new BlockPos(5000, 70, 5000 + offsets.get(gate)), gate == 1 ? 90 : 0);
        }
        ServerPlayer viewer = join("Viewer");
        moveTo(viewer, 5000.5, 70, 5000.5);
        CLIENT.joinLocal(viewer);
        // The y range -1.62..5.38 is the wall's 70 to 77 measured from the eye at 71.62. Each
        // block kind has its own colour, and all share alpha 0.28.
        assertEquals(Set.of(
                "0.12,1.00,0.20,0.28 x-3.50..3.50 y-1.62..5.38 z-0.01..0.01",
                "1.00,0.88,0.08,0.28 x-0.01..0.01 y-1.62..5.38 z6.50..13.50",
                "0.35,0.88,1.00,0.28 x-3.50..3.50 y-1.62..5.38 z19.99..20.01",
                "0.12,0.30,1.00,0.28 x-3.50..3.50 y-1.62..5.38 z29.99..30.01",
                "0.78,0.18,1.00,0.28 x-3.50..3.50 y-1.62..5.38 z39.99..40.01"), walls());
        // The part after the tab sets the render distance. At 15 only the gates at 0 and 10
        // remain; at 160 all six are drawn.
        ServerPlayNetworking.send(viewer, new RaceNetworking.Payload("status", "\t15"));
        assertEquals(2, walls().size());
        ServerPlayNetworking.send(viewer, new RaceNetworking.Payload("status", "\t160"));
        assertEquals(6, walls().size());
        // Puts the distance back to 100, the value the status payloads carry elsewhere.
        ServerPlayNetworking.send(viewer, new RaceNetworking.Payload("status", "\t100"));
    }
}
