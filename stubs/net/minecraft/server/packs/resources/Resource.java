/* Stand-in for Minecraft's Resource (host code, not rebuilt): one file of a resource pack. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL url;

    Resource(URL url) { this.url = url; }

    /** open */
    public InputStream m_215507_() throws IOException { return url.openStream(); }
}
