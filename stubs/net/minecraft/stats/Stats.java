/* Stand-in for Minecraft's Stats (host code, not rebuilt): the stat types and custom stats the mod reads. */
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class Stats {
    /** CUSTOM, BLOCK_MINED, ITEM_CRAFTED, ITEM_USED, ENTITY_KILLED */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("custom");
    public static final StatType<Block> f_12949_ = new StatType<>("mined");
    public static final StatType<Item> f_12981_ = new StatType<>("crafted");
    public static final StatType<Item> f_12982_ = new StatType<>("used");
    public static final StatType<EntityType<?>> f_12986_ = new StatType<>("killed");
    /** MOB_KILLS, DEATHS, FISH_CAUGHT, DAMAGE_TAKEN, DAMAGE_DEALT, PLAY_TIME */
    public static final ResourceLocation f_12936_ = new ResourceLocation("minecraft:mob_kills");
    public static final ResourceLocation f_12935_ = new ResourceLocation("minecraft:deaths");
    public static final ResourceLocation f_12939_ = new ResourceLocation("minecraft:fish_caught");
    public static final ResourceLocation f_12931_ = new ResourceLocation("minecraft:damage_taken");
    public static final ResourceLocation f_12928_ = new ResourceLocation("minecraft:damage_dealt");
    public static final ResourceLocation f_144255_ = new ResourceLocation("minecraft:play_time");

    private Stats() {}
}
