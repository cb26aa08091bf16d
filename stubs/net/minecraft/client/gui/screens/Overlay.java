/* Stand-in for Minecraft's Overlay (host code, not rebuilt): a loading overlay over the game. */
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
