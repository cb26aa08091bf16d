/* Stand-in for Minecraft's AbstractWidget (host code, not rebuilt): a placed, labelled element that draws its label. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    protected int x, y, width, height;
    private Component message;
    /** active */
    public boolean f_93623_ = true;
    public Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setX */
    public void m_252865_(int x) { this.x = x; }

    public int getX() { return x; }

    public int getY() { return y; }

    /** getWidth */
    public int m_5711_() { return width; }

    /** getMessage */
    public Component m_6035_() { return message; }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** render */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws only the label, grey when inactive, ignoring the mouse; Minecraft's render also
        // tracks hover and draws the widget.
        g.m_280614_(Minecraft.m_91087_().f_91062_, message, x, y, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
