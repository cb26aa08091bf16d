/* Stand-in for Minecraft's AdvancementProgress (host code, not rebuilt): done or not. */
package net.minecraft.advancements;

public class AdvancementProgress {
    public boolean done;

    /** isDone */
    public boolean m_8193_() { return done; }
}
