/* Stand-in for Minecraft's Packet (host code, not rebuilt). */
package net.minecraft.network.protocol;

public interface Packet<T> {
}
