/* Stand-in for Minecraft's ResourceManager (host code, not rebuilt): resources read from the classpath, at assets/<namespace>/<path>. */
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** getResource */
    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
