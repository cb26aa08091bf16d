/* Stand-in for Minecraft's Items (host code, not rebuilt): the items the mod names, read from the item registry. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_42463_ = of("leather_boots");
    public static final Item f_42383_ = of("iron_sword");
    public static final Item f_42385_ = of("iron_pickaxe");
    public static final Item f_42415_ = of("diamond");
    public static final Item f_41995_ = of("oak_planks");
    public static final Item f_41960_ = of("crafting_table");
    public static final Item f_42523_ = of("fishing_rod");
    public static final Item f_42469_ = of("shield");
    public static final Item f_42388_ = of("diamond_sword");
    public static final Item f_42678_ = of("skeleton_skull");
    public static final Item f_42612_ = of("experience_bottle");
    public static final Item f_42750_ = of("book");
    public static final Item f_42573_ = of("map");
    public static final Item f_42524_ = of("clock");
    public static final Item f_42406_ = of("bread");
    public static final Item f_151059_ = of("spyglass");
    public static final Item f_151049_ = of("amethyst_shard");
    public static final Item f_42522_ = of("compass");
    public static final Item f_42781_ = of("campfire");

    /**
     * Looks each item up in the stub item registry, whereas the game's Items creates and registers
     * its items itself.
     */
    private static Item of(String id) { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:" + id)); }

    private Items() {}
}
