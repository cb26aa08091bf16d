/* Stand-in for Minecraft's Font (host code, not rebuilt): measures plainly, 6 pixels a character, and wraps at spaces. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR = 6;

    /** width of a string */
    public int m_92895_(String s) { return s.length() * CHAR; }

    /** width of a text */
    public int m_92852_(FormattedText t) { return m_92895_(t.getString()); }

    /** split: the text wrapped into lines no wider than width; at least one line. */
    public List<FormattedCharSequence> m_92923_(FormattedText t, int width) {
        int max = Math.max(1, width / CHAR);
        List<FormattedCharSequence> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : t.getString().split(" ", -1)) {
            if (line.length() > 0 && line.length() + 1 + word.length() > max) {
                out.add(FormattedCharSequence.of(line.toString()));
                line.setLength(0);
            }
            while (word.length() > max) {
                out.add(FormattedCharSequence.of(word.substring(0, max)));
                word = word.substring(max);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        out.add(FormattedCharSequence.of(line.toString()));
        return out;
    }
}
