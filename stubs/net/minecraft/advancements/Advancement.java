/* Stand-in for Minecraft's Advancement (host code, not rebuilt): an id, with a display or (recipes) none. */
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, DisplayInfo display) {
    /** getId */
    public ResourceLocation m_138327_() { return id; }

    /** getDisplay */
    public DisplayInfo m_138320_() { return display; }
}
