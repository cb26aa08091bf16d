/*
 * The Forge start class: Forge constructs it for the mod id, and it hands over to ForgeClient.
 */
package dev.brilemex.recap;

import net.minecraftforge.fml.common.Mod;

@Mod(DayRecap.MOD_ID)
public final class DayRecapForge {
    public DayRecapForge() {
        ForgeClient.init();
    }
}
