/* Stand-in for Minecraft's LocalPlayer (host code, not rebuilt): position, XP, sleep and stats, set by the example or a test. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.stats.StatsCounter;

public class LocalPlayer {
    /** connection */
    public final ClientPacketListener f_108617_;
    /** totalExperience, experienceLevel */
    public int f_36079_, f_36078_;
    public double x, y = 64, z;
    public boolean sleeping;
    private final StatsCounter stats = new StatsCounter();

    public LocalPlayer(ClientPacketListener connection) { this.f_108617_ = connection; }

    /** getStats */
    public StatsCounter m_108630_() { return stats; }

    /** isSleeping */
    public boolean m_5803_() { return sleeping; }

    /** blockPosition */
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** getX, getY, getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
}
