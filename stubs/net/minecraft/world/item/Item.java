/* Stand-in for Minecraft's Item (host code, not rebuilt): whether it can be eaten is all it knows. */
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final boolean edible;

    public Item(boolean edible) { this.edible = edible; }

    /** isEdible */
    public boolean m_41472_() { return edible; }

    @Override public Item m_5456_() { return this; }
}
