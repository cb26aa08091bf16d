/* Stand-in for Minecraft's KeyMapping (host code, not rebuilt): a named key, with its queued presses and held state. */
package net.minecraft.client;

public class KeyMapping {
    public final String name, category;
    public int key;
    /** Presses not yet consumed; the example and the tests add to it as the keyboard would. */
    public int clickCount;
    public boolean down;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** setDown */
    public void m_7249_(boolean down) { this.down = down; }
}
