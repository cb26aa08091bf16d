/* Stand-in for Minecraft's StatType (host code, not rebuilt): a kind of counter, keyed by T. */
package net.minecraft.stats;

public final class StatType<T> {
    private final String name;

    StatType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
