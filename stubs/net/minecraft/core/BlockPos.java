/* Stand-in for Minecraft's BlockPos (host code, not rebuilt). */
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** getY */
    public int m_123342_() { return y; }
}
