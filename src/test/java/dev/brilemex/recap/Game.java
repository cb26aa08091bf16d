/*
 * Test helper: plays Forge and the game around the mod, as the example does. Forge loads the mod once per JVM;
 * each Game is a fresh world, player and connection in its own game directory, with the settings at their defaults.
 * The server answers each REQUEST_STATS with the totals the test has built up.
 */
package dev.brilemex.recap;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

final class Game {
    static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();

    static {
        new DayRecapForge();
        FMLJavaModLoadingContext.get().getModEventBus().post(KEYS);
    }

    final Minecraft mc;
    final ClientLevel level = new ClientLevel();
    LocalPlayer player = new LocalPlayer(new ClientPacketListener());
    private final Map<StatType<?>, Map<Object, Integer>> totals = new HashMap<>();
    private int answered;

    Game(Path dir) {
        defaults();
        mc = new Minecraft(dir.toFile());
        mc.singleplayerServer = new IntegratedServer("World");
        mc.f_91073_ = level;
        level.dayTime = 1000;
        mc.f_91074_ = player;
    }

    /** The settings at their defaults, to be loaded again from the next game directory. */
    static void defaults() {
        Settings.style = Settings.Style.CLASSIC;
        Settings.stats = new ArrayList<>(Settings.DEFAULT_STATS);
        Settings.compact = false;
        Settings.position = Settings.Position.TOP_RIGHT;
        Settings.offsetX = Settings.offsetY = 0;
        Settings.scale = 1f;
        Settings.atDawn = Settings.onWake = true;
        Settings.lineCategories = new LinkedHashSet<>(List.of("funny", "cozy"));
        Settings.lineChance = 65;
        Settings.lineTag = false;
        set(Settings.class, "loaded", false);
        Settings.seconds = 12;
        Settings.maxLines = 0;
        Settings.onlyNonZero = true;
        Lines.random = new Random(7);
    }

    /** Sets a private static field, so a test can start a part over. */
    static void set(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first tick in the world, and the ticks until the day's baseline is read. */
    Game join() {
        ticks(41);
        return this;
    }

    /** Client ticks as the game runs them; after each, the server answers the stats requests. */
    @SuppressWarnings("unchecked")
    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            var sent = player.f_108617_.sent;
            for (; answered < sent.size(); answered++)
                if (sent.get(answered) instanceof ServerboundClientCommandPacket p
                        && p.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS)
                    totals.forEach((type, values) -> values.forEach((key, v) ->
                            player.m_108630_().set((StatType<Object>) type, key, v)));
        }
    }

    /** The next morning comes, and the ticks until its card is up. */
    void dawn() {
        level.dayTime = Math.floorDiv(level.dayTime, 24000L) * 24000L + 24000L;
        ticks(41);
    }

    /** The player sleeps for these ticks, then wakes. */
    void sleep(int ticks) {
        player.sleeping = true;
        ticks(ticks);
        player.sleeping = false;
    }

    /** A new connection to the same world: a new player object, the server keeps its totals. */
    void rejoin() {
        player = new LocalPlayer(new ClientPacketListener());
        mc.f_91074_ = player;
        answered = 0;
    }

    int requests() {
        return (int) player.f_108617_.sent.stream().filter(p -> p instanceof ServerboundClientCommandPacket c
                && c.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS).count();
    }

    /** One HUD frame, as the game posts it. */
    GuiGraphics frame() {
        GuiGraphics g = new GuiGraphics(mc.window.m_85445_(), mc.window.m_85446_());
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        return g;
    }

    /** The text the card draws now, one line each; empty with no card. */
    String card() {
        StringBuilder b = new StringBuilder();
        for (GuiGraphics.Text t : frame().texts) b.append(t.text()).append('\n');
        return b.toString();
    }

    <T> void add(StatType<T> type, T key, int n) {
        totals.computeIfAbsent(type, t -> new HashMap<>()).merge(key, n, Integer::sum);
    }

    void custom(String path, int n) {
        add(Stats.f_12988_, BuiltInRegistries.f_256771_.m_7745_(id(path)), n);
    }

    void kill(String mob, int n) {
        add(Stats.f_12986_, BuiltInRegistries.f_256780_.m_7745_(id(mob)), n);
        custom("mob_kills", n);
    }

    void mine(String block, int n) {
        add(Stats.f_12949_, BuiltInRegistries.f_256975_.m_7745_(id(block)), n);
    }

    void use(String item, int n) {
        add(Stats.f_12982_, BuiltInRegistries.f_257033_.m_7745_(id(item)), n);
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft:" + path);
    }

    /** Presses the button of a screen whose label holds this text. */
    static void press(Screen screen, String label) {
        for (GuiEventListener c : screen.m_6702_())
            if (c instanceof Button b && b.m_6035_().getString().contains(label)) {
                b.m_5691_();
                return;
            }
        throw new AssertionError("no button " + label);
    }
}
