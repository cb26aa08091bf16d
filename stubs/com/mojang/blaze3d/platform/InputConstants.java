/* Stand-in for Mojang's InputConstants (host code, not rebuilt): the unbound key. */
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public record Key(int value) {
        /** getValue */
        public int m_84873_() { return value; }
    }

    /** UNKNOWN */
    public static final Key f_84822_ = new Key(-1);

    private InputConstants() {}
}
