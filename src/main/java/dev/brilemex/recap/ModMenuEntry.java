/*
 * Exposes the settings screen to Mod Menu as its config screen.
 */
package dev.brilemex.recap;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu integration. */
public final class ModMenuEntry implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference is invoked with the parent screen that Mod Menu supplies.
        return SettingsScreen::new;
    }
}
