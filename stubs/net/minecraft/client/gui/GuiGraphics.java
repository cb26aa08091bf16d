/*
 * Stand-in for Minecraft's GuiGraphics (host code, not rebuilt): draws nothing, and records what was drawn - text,
 * fills, blits and items - at the screen positions that its pose stack gives.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, float x, float y, int color, float scale) {}
    public record Fill(float x0, float y0, float x1, float y1, int color) {}
    public record Blit(ResourceLocation texture, float x0, float y0, float x1, float y1, float u, float v, int srcW, int srcH,
                       int texW, int texH) {}
    public record Drawn(Item item, float x, float y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Drawn> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    /** guiWidth */
    public int m_280182_() { return width; }

    /** guiHeight */
    public int m_280206_() { return height; }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        float[] a = pose.apply(x0, y0), b = pose.apply(x1, y1);
        fills.add(new Fill(a[0], a[1], b[0], b[1], color));
    }

    /** drawString, a component */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color);
    }

    /** drawString, a laid-out run */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color);
    }

    private int text(Font font, String s, int x, int y, int color) {
        float[] a = pose.apply(x, y);
        texts.add(new Text(s, a[0], a[1], color, pose.apply(1, 0)[0] - pose.apply(0, 0)[0]));
        return x + font.m_92895_(s);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        float[] a = pose.apply(x, y);
        items.add(new Drawn(stack.m_41720_(), a[0], a[1]));
    }

    /** blit: the srcW x srcH region at (u, v) of a texW x texH texture, into w x h at (x, y) */
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int srcW, int srcH,
                          int texW, int texH) {
        float[] a = pose.apply(x, y), b = pose.apply(x + w, y + h);
        blits.add(new Blit(tex, a[0], a[1], b[0], b[1], u, v, srcW, srcH, texW, texH));
    }
}
