// Stand-in for Minecraft's PoseStack (the real game is not available here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A stack of poses: a position matrix and its normal matrix. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            // A uniform scale keeps normal directions; a negative one flips them.
            if (x < 0) pose.normal.scale(-1);
        } else if (x != 0 && y != 0 && z != 0) {
            // The inverse transpose of a diagonal scale is the reciprocal scale.
            pose.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    public void mulPose(Quaternionf rotation) {
        Pose pose = last();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        Pose pose = last();
        pose.pose.mul(matrix);
        pose.computeNormal();
    }

    public void pushPose() {
        poses.addLast(last().copy());
    }

    public void popPose() {
        if (poses.size() <= 1) throw new IllegalStateException("Pose stack underflow");
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Vector3f transformNormal(float x, float y, float z, Vector3f destination) {
            return normal.transform(x, y, z, destination).normalize();
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }

        /** Normal matrix = inverse transpose of the pose's linear part (kept when singular). */
        void computeNormal() {
            Matrix3f linear = new Matrix3f();
            pose.get3x3(linear);
            if (Math.abs(linear.determinant()) > 1e-12f) normal.set(linear.invert().transpose());
        }
    }
}
