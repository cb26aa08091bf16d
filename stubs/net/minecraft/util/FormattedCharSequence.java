/* Stand-in for Minecraft's FormattedCharSequence (host code, not rebuilt): one laid-out run of text. */
package net.minecraft.util;

public interface FormattedCharSequence {
    /** The plain text of the run. */
    String text();

    static FormattedCharSequence of(String text) { return () -> text; }
}
