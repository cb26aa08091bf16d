/* Stand-in for Minecraft's DisplayInfo (host code, not rebuilt): how an advancement is shown. */
package net.minecraft.advancements;

public class DisplayInfo {
}
