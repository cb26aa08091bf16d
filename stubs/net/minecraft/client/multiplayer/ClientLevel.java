/* Stand-in for Minecraft's ClientLevel (host code, not rebuilt): the world as the client sees it, one biome at a time. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    /** The biome where the player stands; the example or a test moves it. */
    public ResourceKey<Biome> biome = ResourceKey.of("minecraft:plains");

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return new Holder<>(biome); }
}
