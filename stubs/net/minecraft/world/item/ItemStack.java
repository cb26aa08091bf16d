/* Stand-in for Minecraft's ItemStack (host code, not rebuilt): one item, or none. */
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(null);

    private final Item item;

    public ItemStack(ItemLike item) { this.item = item == null ? null : item.m_5456_(); }

    /** isEmpty */
    public boolean m_41619_() { return item == null; }

    /** getItem */
    public Item m_41720_() { return item; }
}
