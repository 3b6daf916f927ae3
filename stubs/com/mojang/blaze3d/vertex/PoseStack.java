package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Stand-in for Minecraft's matrix stack, on JOML matrices. */
public class PoseStack {

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() { stack.addLast(new Pose(new Matrix4f(last().pose()), new Matrix3f(last().normal()))); }

    public void popPose() { stack.removeLast(); }

    public Pose last() { return stack.getLast(); }

    public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }

    /**
     * Scales only the pose matrix; Minecraft's PoseStack also rescales the normal matrix.
     */
    public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }

    public record Pose(Matrix4f pose, Matrix3f normal) {}
}
