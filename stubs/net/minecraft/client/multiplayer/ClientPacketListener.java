/* Stand-in for Minecraft's ClientPacketListener (host code, not rebuilt): records each packet and command sent. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public final List<Packet<?>> sent = new ArrayList<>();
    public final List<String> commands = new ArrayList<>();
    private final ClientAdvancements advancements = new ClientAdvancements();

    /** send */
    public void m_104955_(Packet<?> packet) { sent.add(packet); }

    /** sendCommand */
    public void m_246623_(String command) { commands.add(command); }

    /** getAdvancements */
    public ClientAdvancements m_105145_() { return advancements; }
}
