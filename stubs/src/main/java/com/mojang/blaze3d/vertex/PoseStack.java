// Stand-in for Minecraft's PoseStack; here every pose is the identity.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private final Pose pose = new Pose();

    public Pose last() {
        return pose;
    }

    public static final class Pose {
    }
}
