/*
 * Draws one region of a texture into a rectangle, stretched when the sizes differ; CardView draws every framed
 * look, the tarot turn and the quote's image through it.
 */
package dev.brilemex.recap;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The card's texture blit, through the game's own stretching blit. */
final class CardBlit {
    private CardBlit() {}

    /** The srcW x srcH region at (u, v) of the texW x texH texture, into drawW x drawH at (x, y). */
    static void blit(GuiGraphics g, ResourceLocation tex, int x, int y, float u, float v,
                     int drawW, int drawH, int srcW, int srcH, int texW, int texH) {
        g.m_280411_(tex, x, y, drawW, drawH, u, v, srcW, srcH, texW, texH);
    }
}
