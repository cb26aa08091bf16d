/*
 * Connects the day card to Forge's client events. On the mod bus, the key mapping is registered;
 * as an extension point, the config screen factory opens a SettingsScreen. On the game bus, an
 * end-of-tick listener drives DayRecap.tick, and a GUI post-render listener draws the card every
 * frame. When demo mode is on, the tick listener also runs the recorder and skips a blocking
 * backup prompt.
 */
package dev.brilemex.recap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Forge client wiring for day-recap: registers the key and the config
 *  screen, ticks the shared {@link DayRecap} core, and draws the card. */
final class ForgeClient {
    private ForgeClient() {}

    static void init() {
        FMLJavaModLoadingContext.get().getModEventBus()
                .addListener((RegisterKeyMappingsEvent e) -> e.register(KeyHolder.KEY));
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((client, parent) -> new SettingsScreen(parent)));
        // Read once at init and captured by the tick listener, so switching it later has no
        // effect.
        boolean demo = DemoRecorder.enabled();
        if (demo) DemoRecorder.install();
        // Client tick, at the end of each tick.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            // The tick event fires in more than one phase; only END passes, so the core runs once
            // per tick.
            if (e.phase != TickEvent.Phase.END) return;
            Minecraft client = Minecraft.m_91087_();
            DayRecap.tick(client);
            if (demo) { skipTestWorldBackup(client); DemoRecorder.tick(client); }
        });
        // Paint the card every frame over whatever else was drawn.
        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Post e) -> {
            GuiGraphics g = e.getGuiGraphics();
            g.m_280168_().m_85836_();
            // Drawing is moved 200 forward on z so the card lands above the rest of the GUI; the
            // call after the draw undoes this.
            g.m_280168_().m_252880_(0, 0, 200);
            DayRecap.draw(g, g.m_280182_(), g.m_280206_());
            g.m_280168_().m_85849_();
        });
    }

    /** In demo runs, press the skip button on the backup prompt so the world
     *  load isn't blocked. */
    private static void skipTestWorldBackup(Minecraft client) {
        // Nothing happens unless the current screen is the backup confirmation.
        if (!(client.f_91080_ instanceof BackupConfirmScreen screen)) return;
        for (GuiEventListener child : screen.m_6702_()) {
            // The button is matched by its translation key, not its shown text, so the match holds
            // in any language.
            if (child instanceof Button button
                    && button.m_6035_().m_214077_() instanceof TranslatableContents t
                    && t.m_237508_().equals("selectWorld.backupJoinSkipButton")) {
                // One press per tick at most; the loop stops after it.
                button.m_5691_();
                return;
            }
        }
    }
}
