/* Stand-in for Minecraft's Block (host code, not rebuilt): a block known by its translation key. */
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    private final String descriptionId;

    public Block(String descriptionId) { this.descriptionId = descriptionId; }

    /** getName */
    public MutableComponent m_49954_() { return Component.m_237115_(descriptionId); }

    @Override public Item m_5456_() { return null; }
}
