/* Stand-in for Minecraft's WorldData (host code, not rebuilt): a saved world's data. */
package net.minecraft.world.level.storage;

public interface WorldData {
    /** getLevelName */
    String m_5462_();
}
