/* Stand-in for Minecraft's StatsCounter (host code, not rebuilt): the player's counters, as the server last sent them. */
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    private final Map<StatType<?>, Map<Object, Integer>> values = new HashMap<>();

    /** getValue */
    public <T> int m_13017_(StatType<T> type, T key) {
        return values.getOrDefault(type, Map.of()).getOrDefault(key, 0);
    }

    /** The server's answer: a counter's new value. */
    public <T> void set(StatType<T> type, T key, int value) {
        values.computeIfAbsent(type, t -> new HashMap<>()).put(key, value);
    }
}
