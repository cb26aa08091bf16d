/* Stand-in for Minecraft's GuiEventListener (host code, not rebuilt): an element of a screen. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
