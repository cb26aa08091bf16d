/* Stand-in for Minecraft's MutableComponent (host code, not rebuilt): contents, appended siblings and formats. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    public final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(ComponentContents contents) { this.contents = contents; }

    /** append */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    /** append, a literal */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting f) {
        formats.add(f);
        return this;
    }

    @Override public ComponentContents m_214077_() { return contents; }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(contents);
        c.siblings.addAll(siblings);
        c.formats.addAll(formats);
        return c;
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(contents.resolve());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    /**
     * Gives the plain text here; the game's toString gives a debug form of contents, siblings and
     * style.
     */
    @Override public String toString() { return getString(); }
}
