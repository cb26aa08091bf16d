/* Stand-in for Minecraft's EntityType (host code, not rebuilt): a kind of entity known by its translation key. */
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public final class EntityType<T> {
    private final String descriptionId;

    public EntityType(String descriptionId) { this.descriptionId = descriptionId; }

    /** getDescription */
    public Component m_20676_() { return Component.m_237115_(descriptionId); }
}
