/* Stand-in for Mojang's PoseStack (host code, not rebuilt): a stack of 2D scale-and-translate poses, with depth. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    /** Each pose: scale x, scale y, translation x, y, z. */
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new float[] {1, 1, 0, 0, 0}); }

    /** pushPose */
    public void m_85836_() { poses.push(poses.peek().clone()); }

    /** popPose */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("pose stack underflow");
        poses.pop();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        float[] p = poses.peek();
        p[2] += p[0] * x;
        p[3] += p[1] * y;
        p[4] += z;
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] *= x;
        p[1] *= y;
    }

    /** Where a point of the current pose lands on the screen. */
    public float[] apply(float x, float y) {
        float[] p = poses.peek();
        return new float[] {p[0] * x + p[2], p[1] * y + p[3]};
    }

    public float z() { return poses.peek()[4]; }

    public int depth() { return poses.size(); }
}
