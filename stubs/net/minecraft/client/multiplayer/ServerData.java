/* Stand-in for Minecraft's ServerData (host code, not rebuilt): a server from the list. */
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name */
    public final String f_105362_;
    /** ip */
    public final String f_105363_;

    public ServerData(String name, String ip) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
