/* Stand-in for Minecraft's Screenshot (host code, not rebuilt): writes a blank PNG of the render target's size. */
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {}

    /** grab: into gameDirectory/screenshots/name */
    public static void m_92289_(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> messages) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            // Writes a blank image of the target's size divided by downscale, where Minecraft
            // saves the frame's pixels.
            ImageIO.write(new BufferedImage(target.width / downscale, target.height / downscale, BufferedImage.TYPE_INT_ARGB), "png", file);
            messages.accept(Component.m_237110_("screenshot.success", name));
        } catch (IOException e) {
            messages.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }
}
