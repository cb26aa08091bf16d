/*
 * Stand-in for Minecraft's BuiltInRegistries (host code, not rebuilt): the registries the mod reads, holding a
 * small set of the game's ids - the ones the mod's icons, the example and the tests use.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    /** CUSTOM_STAT */
    public static final Registry<ResourceLocation> f_256771_ = new Registry<>();
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>();
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>();
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();

    static {
        // Only these ids are registered, so a lookup of any other id gives null here, where the
        // game's block and item registries give air.
        for (String s : new String[] {"walk_one_cm", "sprint_one_cm", "crouch_one_cm", "swim_one_cm", "fall_one_cm",
                "fly_one_cm", "boat_one_cm", "minecart_one_cm", "horse_one_cm", "pig_one_cm", "sleep_in_bed",
                "mob_kills", "deaths", "fish_caught", "damage_taken", "damage_dealt", "play_time"})
            f_256771_.register("minecraft:" + s, new ResourceLocation("minecraft:" + s));
        for (String s : new String[] {"stone", "deepslate", "dirt", "cobblestone", "oak_log", "oak_planks",
                "crafting_table", "torch", "campfire", "red_bed", "coal_ore", "iron_ore", "deepslate_iron_ore",
                "diamond_ore", "deepslate_diamond_ore", "ancient_debris"}) {
            Block b = f_256975_.register("minecraft:" + s, new Block("block.minecraft." + s));
            // The block item is registered, but this stub's Block still answers asItem with null,
            // unlike the game, where it gives this item.
            f_257033_.register("minecraft:" + s, new BlockItem(b));
        }
        for (String s : new String[] {"leather_boots", "iron_sword", "diamond_sword", "iron_pickaxe", "diamond",
                "fishing_rod", "shield", "skeleton_skull", "experience_bottle", "book", "map", "clock", "spyglass",
                "amethyst_shard", "compass", "stick"})
            f_257033_.register("minecraft:" + s, new Item(false));
        for (String s : new String[] {"bread", "apple", "cod", "cooked_beef"})
            f_257033_.register("minecraft:" + s, new Item(true));
        for (String s : new String[] {"zombie", "skeleton", "creeper", "spider", "cow", "pig"})
            f_256780_.register("minecraft:" + s, new EntityType<>("entity.minecraft." + s));
    }

    private BuiltInRegistries() {}
}
