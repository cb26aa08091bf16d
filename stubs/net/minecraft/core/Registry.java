/* Stand-in for Minecraft's Registry (host code, not rebuilt): ids and their entries, in registration order. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public <V extends T> V register(String id, V value) {
        ResourceLocation key = new ResourceLocation(id);
        byId.put(key, value);
        byValue.put(value, key);
        return value;
    }

    /** getKey: the id of an entry, or null. */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    /** get: the entry of an id, or null. */
    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
