// Stand-in for Minecraft's SubmitNodeCollector: records the geometry submitted in a frame, vertex by vertex.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vertex> vertices = new ArrayList<>();
        // The renderer runs at once here, not later as in Minecraft.
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                // Positions are kept untransformed; Minecraft's addVertex with a pose applies the
                // pose's matrix.
                vertices.add(new Vertex(x, y, z, 0.0F, 0.0F, 0.0F, 0.0F));
                return this;
            }

            @Override
            public VertexConsumer setColor(float red, float green, float blue, float alpha) {
                Vertex last = vertices.removeLast();
                vertices.add(new Vertex(last.x(), last.y(), last.z(), red, green, blue, alpha));
                return this;
            }
        });
        submissions.add(new Submission(renderType, List.copyOf(vertices)));
    }

    public List<Submission> submissions() {
        return submissions;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Submission(RenderType renderType, List<Vertex> vertices) {
    }

    public record Vertex(float x, float y, float z, float red, float green, float blue, float alpha) {
    }
}
