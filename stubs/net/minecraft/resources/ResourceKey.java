/* Stand-in for Minecraft's ResourceKey (host code, not rebuilt): the id of a registry entry. */
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<T> of(String id) { return new ResourceKey<>(new ResourceLocation(id)); }

    public ResourceLocation m_135782_() { return location; }
}
