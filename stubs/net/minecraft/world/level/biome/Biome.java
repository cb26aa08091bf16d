/* Stand-in for Minecraft's Biome (host code, not rebuilt): only its key is used. */
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {}
}
