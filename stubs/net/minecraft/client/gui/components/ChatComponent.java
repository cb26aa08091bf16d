/* Stand-in for Minecraft's ChatComponent (host code, not rebuilt): the chat's messages. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> messages = new ArrayList<>();

    /** clearMessages */
    public void m_93795_(boolean history) { messages.clear(); }
}
