/* Stand-in for Minecraft's Level (host code, not rebuilt): a dimension and its clock, set by the example or a test. */
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public ResourceKey<Level> dimension = ResourceKey.of("minecraft:overworld");
    public long dayTime;

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
}
