/* Stand-in for Minecraft's BackupConfirmScreen (host code, not rebuilt): the world-backup prompt before a world loads. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class BackupConfirmScreen extends Screen {
    public interface Listener {
        void proceed(boolean backup, boolean eraseCache);
    }

    private final Listener listener;

    public BackupConfirmScreen(Listener listener) {
        super(Component.m_237115_("selectWorld.backupQuestion.experimental"));
        this.listener = listener;
    }

    @Override protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.backupJoinConfirmButton"), b -> listener.proceed(true, false)).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.backupJoinSkipButton"), b -> listener.proceed(false, false)).m_253136_());
        // Cancel here closes to no screen, while the game's version returns to the screen it was
        // opened from.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_253136_());
    }
}
