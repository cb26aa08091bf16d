/* Stand-in for Minecraft's LiteralContents (host code, not rebuilt): a plain string. */
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    @Override public String resolve() { return text; }
}
