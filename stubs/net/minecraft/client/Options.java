/* Stand-in for Minecraft's Options (host code, not rebuilt): the movement keys. */
package net.minecraft.client;

public final class Options {
    /** keyUp */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, "key.categories.movement");
    /** keySprint */
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", 341, "key.categories.movement");
}
