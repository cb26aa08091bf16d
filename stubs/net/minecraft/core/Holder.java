/* Stand-in for Minecraft's Holder (host code, not rebuilt): a registry entry, known by its key. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key) {
    /** unwrapKey */
    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
}
