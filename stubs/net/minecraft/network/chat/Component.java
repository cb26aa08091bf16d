/* Stand-in for Minecraft's Component (host code, not rebuilt): chat text, literal or translated. */
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(new TranslatableContents(key, new Object[0])); }

    /** translatable, with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** getContents */
    ComponentContents m_214077_();

    /** copy */
    MutableComponent m_6881_();

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() { return FormattedCharSequence.of(getString()); }
}
