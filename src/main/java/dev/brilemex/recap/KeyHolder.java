/*
 * Holds the single key mapping that ForgeClient registers and DayRecap.tick polls to show or hide
 * the so-far card.
 */
package dev.brilemex.recap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/** The key that shows how the day stands so far (unbound by default). */
public final class KeyHolder {
    public static final String CATEGORY = "key.category.brilemex.main";
    public static final KeyMapping KEY = new KeyMapping(
            "key.brilemex_recap.so_far", InputConstants.f_84822_.m_84873_(), CATEGORY);
    private KeyHolder() {}
}
