/* Stand-in for Minecraft's ClientAdvancements (host code, not rebuilt): the player's progress, kept private as the game keeps it. */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    /** The server's update of one advancement's progress. */
    public void update(Advancement advancement, AdvancementProgress p) { progress.put(advancement, p); }
}
