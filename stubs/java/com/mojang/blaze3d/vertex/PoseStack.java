// Stand-in for Mojang's PoseStack: the current pose matrix (joml) that translations and rotations build up.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Pose pose = new Pose(new Matrix4f());

    public void translate(float x, float y, float z) {
        pose.pose.translate(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        pose.pose.rotate(rotation);
    }

    public Pose last() {
        return pose;
    }

    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }
    }
}
