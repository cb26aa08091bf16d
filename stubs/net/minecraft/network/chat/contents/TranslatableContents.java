/*
 * Stand-in for Minecraft's TranslatableContents (host code, not rebuilt): a translation key and its arguments,
 * resolved through the loaded language files (the key itself where no file has it, as the game does).
 */
package net.minecraft.network.chat.contents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /** getKey */
    public String m_237508_() { return key; }

    @Override public String resolve() {
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            if (m.group().equals("%%")) { m.appendReplacement(out, "%"); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object a = i < args.length ? args[i] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(a instanceof FormattedText t ? t.getString() : String.valueOf(a)));
        }
        return m.appendTail(out).toString();
    }
}
