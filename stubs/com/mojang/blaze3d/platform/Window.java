/* Stand-in for Mojang's Window (host code, not rebuilt): a screen size and its GUI scale. */
package com.mojang.blaze3d.platform;

public final class Window {
    public int width = 854, height = 480;
    public double guiScale = 2;

    /** getGuiScale */
    public double m_85449_() { return guiScale; }

    /** getGuiScaledWidth, getGuiScaledHeight */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
}
