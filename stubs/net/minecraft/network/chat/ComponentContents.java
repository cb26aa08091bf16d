/* Stand-in for Minecraft's ComponentContents (host code, not rebuilt): what a component says, resolved to text. */
package net.minecraft.network.chat;

public interface ComponentContents {
    String resolve();
}
