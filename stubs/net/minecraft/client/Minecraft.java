/*
 * Stand-in for Minecraft's client (the host program, not rebuilt): plain state that the example or a test sets -
 * the game directory, the level, the player and through it the connection, the open screen, the server joined -
 * and the few services the mod asks for.
 */
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    /** gameDirectory */
    public final File f_91069_;
    /** screen */
    public Screen f_91080_;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gui */
    public final Gui f_91065_ = new Gui();
    public final Window window = new Window();
    public final ResourceManager resourceManager = new ResourceManager();
    public final LanguageManager languageManager = new LanguageManager();
    public IntegratedServer singleplayerServer;
    public ServerData currentServer;
    public Overlay overlay;
    /** Cleared by stop; the example's loop runs while it is set. */
    public boolean running = true;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getConnection: the player's connection, none without a player */
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : f_91074_.f_108617_; }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resourceManager; }

    /** getLanguageManager */
    public LanguageManager m_91102_() { return languageManager; }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() { return singleplayerServer; }

    /** getCurrentServer */
    public ServerData m_91089_() { return currentServer; }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getOverlay */
    public Overlay m_91265_() { return overlay; }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() { return new RenderTarget(window.width, window.height); }

    /** stop */
    public void m_91395_() { running = false; }
}
