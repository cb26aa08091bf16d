/* Stand-in for Minecraft's MultiLineTextWidget (host code, not rebuilt): text wrapped to a width, drawn line by line. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;
    private int maxWidth = Integer.MAX_VALUE;

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, font.m_92852_(message), 9, message);
        this.font = font;
    }

    /** setCentered */
    public MultiLineTextWidget m_269484_(boolean centered) { return this; }

    /** setMaxWidth */
    public MultiLineTextWidget m_269098_(int maxWidth) {
        this.maxWidth = maxWidth;
        this.width = Math.min(maxWidth, font.m_92852_(m_6035_()));
        return this;
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int ly = y;
        // Lines are drawn left-aligned 9 pixels apart, as setCentered is ignored here; Minecraft
        // centres them when set.
        for (FormattedCharSequence line : font.m_92923_(m_6035_(), Math.min(maxWidth, 10000))) {
            g.m_280649_(font, line, x, ly, 0xFFFFFFFF, true);
            ly += 9;
        }
    }
}
