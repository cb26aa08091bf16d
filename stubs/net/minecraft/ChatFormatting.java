/* Stand-in for Minecraft's ChatFormatting (host code, not rebuilt): the formats the mod uses. */
package net.minecraft;

public enum ChatFormatting { GRAY, GREEN, ITALIC }
