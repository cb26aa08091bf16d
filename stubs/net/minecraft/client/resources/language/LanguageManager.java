/* Stand-in for Minecraft's LanguageManager (host code, not rebuilt): the language chosen in the options. */
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String selected = "en_us";

    /** getSelected */
    public String m_264236_() { return selected; }
}
