/* Stand-in for Mojang's RenderTarget (host code, not rebuilt): the size of what the game draws into. */
package com.mojang.blaze3d.pipeline;

public final class RenderTarget {
    public final int width, height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
