/*
 * Maps each recap statistic to a string key, a translatable label and an item icon, and formats
 * raw counters as display text. The key ties all of these together: lookups, translation names and
 * icons all derive from it.
 */
package dev.brilemex.recap;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stat rows of the recap card, with label, icon and format helpers. */
public enum Stat {
    DISTANCE("distance"), MOBS("mobs"), MINED("mined"), ORES("ores"), PLACED("placed"),
    CRAFTED("crafted"), FISH("fish"), DAMAGE_TAKEN("damage_taken"), DAMAGE_DEALT("damage_dealt"),
    DEATHS("deaths"), XP("xp"), ADVANCEMENTS("advancements"), BIOMES("biomes"), SLEEPS("sleeps"),
    EATEN("eaten"), HEIGHT("height"), TIME("time");

    final String key;
    Stat(String key) { this.key = key; }

    /**
     * Linear scan over all constants; returns null when no constant has this key, so callers must
     * handle that case.
     */
    static Stat byKey(String key) {
        for (Stat s : values()) if (s.key.equals(key)) return s;
        return null;
    }

    /**
     * The translation key is the fixed prefix plus this stat's key.
     */
    Component label() {
        return Component.m_237115_("stat_name.brilemex_recap." + key);
    }

    ItemStack icon() {
        // SLEEPS takes its icon from a registry lookup by id and returns before the switch.
        if (this == SLEEPS) return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:red_bed")));
        return new ItemStack(switch (this) {
            case DISTANCE -> Items.f_42463_;
            case MOBS -> Items.f_42383_;
            case MINED -> Items.f_42385_;
            case ORES -> Items.f_42415_;
            case PLACED -> Items.f_41995_;
            case CRAFTED -> Items.f_41960_;
            case FISH -> Items.f_42523_;
            case DAMAGE_TAKEN -> Items.f_42469_;
            case DAMAGE_DEALT -> Items.f_42388_;
            case DEATHS -> Items.f_42678_;
            case XP -> Items.f_42612_;
            case ADVANCEMENTS -> Items.f_42750_;
            case BIOMES -> Items.f_42573_;
            case SLEEPS -> Items.f_42524_;
            case EATEN -> Items.f_42406_;
            case HEIGHT -> Items.f_151059_;
            case TIME -> Items.f_42524_;
        });
    }

    /**
     * Below 100000 cm, whole meters are truncated, so 12345 gives "123 m"; otherwise 250000 gives
     * "2.5 km". Locale.ROOT keeps the decimal point a dot.
     */
    static String distance(long cm) {
        return cm < 100_000 ? (cm / 100) + " m"
            : String.format(Locale.ROOT, "%.1f km", cm / 100_000.0);
    }

    /**
     * Divides by 20, so 40 gives "2" and 30 gives "1.5".
     */
    static String hearts(long tenths) {
        double h = tenths / 20.0;
        return h == Math.floor(h) ? String.valueOf((long) h) : String.format(Locale.ROOT, "%.1f", h);
    }

    /**
     * At 1200 ticks per minute, any positive count shows at least 1, so 500 ticks gives 1 and 3000
     * gives 3 after rounding 2.5 up.
     */
    static long minutes(long ticks) { return ticks <= 0 ? 0 : Math.max(1, Math.round(ticks / 1200.0)); }
}
