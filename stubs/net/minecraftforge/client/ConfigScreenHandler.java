/* Stand-in for Forge's ConfigScreenHandler (host code, not rebuilt): the mod list's Config button factory. */
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}

    private ConfigScreenHandler() {}
}
