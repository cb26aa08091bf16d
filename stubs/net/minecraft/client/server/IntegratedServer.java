/* Stand-in for Minecraft's IntegratedServer (host code, not rebuilt): the single-player server, known by its world. */
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final String levelName;

    public IntegratedServer(String levelName) { this.levelName = levelName; }

    /** getWorldData */
    public WorldData m_129910_() { return () -> levelName; }
}
