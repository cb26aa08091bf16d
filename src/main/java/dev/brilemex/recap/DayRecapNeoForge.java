/*
 * Hooks the client-only mod into NeoForge by registering a key mapping, a config screen factory
 * and two game-bus listeners. Each client tick runs the shared recap logic. When demo recording is
 * enabled, each tick also skips the world backup prompt and then advances the recorder. After the
 * HUD renders, the recap is drawn on top of it.
 */
package dev.brilemex.recap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge entry point. The shared {@link DayRecap} does the actual work. */
@Mod(value = "brilemex_recap", dist = Dist.CLIENT)
public final class DayRecapNeoForge {
    public DayRecapNeoForge(IEventBus modBus, ModContainer container) {
        modBus.addListener((RegisterKeyMappingsEvent event) ->
                event.register(KeyHolder.KEY));

        // Open our settings screen from the mod list's Config button.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new SettingsScreen(parent));

        // The flag is read once and captured by the tick lambda, so later changes to
        // DemoRecorder.enabled() have no effect on these listeners.
        boolean demo = DemoRecorder.enabled();
        if (demo) DemoRecorder.install();

        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> {
            Minecraft client = Minecraft.getInstance();
            DayRecap.tick(client);
            if (demo) {
                // Runs before DemoRecorder.tick so a backup prompt opened this tick is dismissed
                // before the recorder acts.
                skipTestWorldBackup(client);
                DemoRecorder.tick(client);
            }
        });

        NeoForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) -> {
            GuiGraphics g = event.getGuiGraphics();
            // Push and pop keep the z-translation from leaking into rendering that runs after this
            // listener.
            g.pose().pushPose();
            // Lift the recap above the other HUD layers.
            g.pose().translate(0, 0, 200);
            DayRecap.draw(g, g.guiWidth(), g.guiHeight());
            g.pose().popPose();
        });
    }

    /** Auto-dismisses the world backup prompt by pressing its skip button. */
    private static void skipTestWorldBackup(Minecraft client) {
        // Does nothing on any other screen, so calling it every tick is harmless.
        if (client.screen instanceof BackupConfirmScreen screen) {
            for (GuiEventListener child : screen.children()) {
                if (child instanceof Button button
                        && button.getMessage().getContents()
                                instanceof TranslatableContents t
                        && t.getKey().equals("selectWorld.backupJoinSkipButton")) {
                    button.onPress();
                    // Stops after the first match, so at most one button is pressed per tick.
                    return;
                }
            }
        }
    }
}
