/*
 * Registers the client key mapping at startup and, only when the demo recorder reports itself
 * enabled, hooks it into the client tick loop.
 */
package dev.brilemex.recap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;

public final class DayRecapClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(KeyHolder.KEY);
        // When disabled, neither install nor the end-of-tick callback is set up.
        if (DemoRecorder.enabled()) {
            DemoRecorder.install();
            ClientTickEvents.END_CLIENT_TICK.register(DemoRecorder::tick);
        }
    }
}
