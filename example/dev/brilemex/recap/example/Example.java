/*
 * The example: plays Forge's part and the game's part around the mod, out of the mod jar. As Forge, it constructs
 * the start class and fires the key registration on the mod bus; as the game, it runs client ticks and frames over
 * a world, a player and a connection, and answers the mod's stats requests as the server would. It prints the text
 * of each card the mod drew. With -Dbrilemex_recap.demo=true the mod's demo steps drive the day instead.
 */
package dev.brilemex.recap.example;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import dev.brilemex.recap.DayRecapForge;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class Example {
    /** The server's totals for the player, sent in full on each stats request. */
    private static final Map<StatType<?>, Map<Object, Integer>> totals = new HashMap<>();

    private static Minecraft mc;
    private static KeyMapping soFarKey;
    private static int cardFrames, requests, commandsRead;
    /** The tick the player went to bed. */
    private static long sleptAt;

    private Example() {}

    public static void main(String[] args) throws Exception {
        File gameDir = new File(args.length > 0 ? args[0] : "target/game");
        boolean demo = Boolean.getBoolean("brilemex_recap.demo");

        // Forge: load the mod, then let it register its key.
        new DayRecapForge();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(keys);
        soFarKey = keys.registered.get(0);

        // The game: a single-player world at morning of day 0.
        mc = new Minecraft(gameDir);
        mc.singleplayerServer = new IntegratedServer("Example World");
        mc.f_91073_ = new ClientLevel();
        mc.f_91073_.dayTime = 1000;
        mc.f_91074_ = new LocalPlayer(new ClientPacketListener());
        if (demo) mc.m_91152_(new BackupConfirmScreen((backup, eraseCache) -> mc.m_91152_(null)));

        for (long tick = 0; mc.running && (demo || tick < 49_000); tick++) {
            if (demo) demoServer(); else play(tick);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            answerStatsRequests();
            frame();
        }
        if (demo) {
            System.out.println("demo ended; screenshots in " + new File(gameDir, "screenshots"));
            return;
        }

        // The mod list's Config button: the factory the mod registered, then Done.
        Screen config = ModLoadingContext.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(mc, null);
        mc.m_91152_(config);
        for (GuiEventListener child : config.m_6702_())
            if (child instanceof Button b && b.m_6035_().m_214077_() instanceof TranslatableContents t
                    && t.m_237508_().equals("gui.done")) b.m_5691_();
        Path settings = gameDir.toPath().resolve("config").resolve("brilemex_recap.properties");
        System.out.println("== saved settings, " + settings + " (screen closed: " + (mc.f_91080_ == null) + ")");
        System.out.print(Files.readString(settings));
    }

    /** What the player does on day 0 and day 1, tick by tick, and the world's clock. */
    private static void play(long tick) {
        LocalPlayer p = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        long time = level.dayTime;
        if (time < 9000) {
            // Day 0: walk 2.4 km, then fight, dig down and build.
            if (time >= 1000) { p.x += 0.3; add(Stats.f_12988_, custom("walk_one_cm"), 30); }
            if (time == 3000) level.biome = ResourceKey.of("minecraft:forest");
            if (time == 4000) { kill("zombie", 3); kill("skeleton", 2); add(Stats.f_12988_, custom("damage_dealt"), 400); }
            if (time == 4500) add(Stats.f_12988_, custom("damage_taken"), 60);
            if (time >= 5000 && time < 5070) { p.y -= 0.5; add(Stats.f_12949_, block("stone"), 1); }
            if (time == 5100) add(Stats.f_12949_, block("iron_ore"), 4);
            if (time == 5500) { add(Stats.f_12981_, item("crafting_table"), 1); add(Stats.f_12981_, item("torch"), 8); }
            if (time == 6000) { add(Stats.f_12982_, item("oak_planks"), 20); add(Stats.f_12982_, item("bread"), 2); }
            if (time > 1000 && time % 100 == 0) { p.f_36079_ += 3; p.f_36078_ = p.f_36079_ / 17; }
            if (time == 7000) advancement("minecraft:story/mine_stone");
        } else if (time >= 25_000 && time < 26_000) {
            // Day 1: a short walk and a creeper, then a look at the day so far, shown and put away.
            p.x += 0.2;
            add(Stats.f_12988_, custom("walk_one_cm"), 20);
            if (time == 25_500) kill("creeper", 1);
            if (time == 25_800 || time == 25_950) soFarKey.clickCount++;
        } else if (time >= 36_000 && !p.sleeping && time < 48_000) {
            // Evening of day 1: into bed.
            p.sleeping = true;
            add(Stats.f_12988_, custom("sleep_in_bed"), 1);
            sleptAt = tick;
            return;
        }
        if (p.sleeping && tick - sleptAt >= 100) {
            // Everyone slept: the server skips the night, and the player wakes.
            level.dayTime = 48_000;
            p.sleeping = false;
            return;
        }
        if (!p.sleeping) level.dayTime++;
        add(Stats.f_12988_, custom("play_time"), 1);
    }

    /** The server in a demo run: the clock runs, the player moves while forward is held, and commands act. */
    private static void demoServer() {
        LocalPlayer p = mc.f_91074_;
        if (mc.f_91080_ == null) mc.f_91073_.dayTime++;
        if (mc.f_91066_.f_92085_.down) {
            p.x += mc.f_91066_.f_92091_.down ? 0.28 : 0.22;
            add(Stats.f_12988_, custom(mc.f_91066_.f_92091_.down ? "sprint_one_cm" : "walk_one_cm"),
                    mc.f_91066_.f_92091_.down ? 28 : 22);
        }
        var commands = p.f_108617_.commands;
        for (; commandsRead < commands.size(); commandsRead++) {
            String[] c = commands.get(commandsRead).split(" ");
            if (c[0].equals("time") && c[1].equals("set")) mc.f_91073_.dayTime = Long.parseLong(c[2]);
            // damage @e[type=zombie,...] 100 ... by @s: the summoned mob dies, by the player's hand
            if (c[0].equals("damage") && commands.get(commandsRead).endsWith("by @s"))
                kill(c[1].replaceAll(".*type=([a-z_]+).*", "$1"), 1);
        }
    }

    /** The server's answer to REQUEST_STATS: every counter the player has built up so far. */
    @SuppressWarnings("unchecked")
    private static void answerStatsRequests() {
        var sent = mc.f_91074_.f_108617_.sent;
        for (; requests < sent.size(); requests++)
            if (sent.get(requests) instanceof ServerboundClientCommandPacket packet
                    && packet.action() == ServerboundClientCommandPacket.Action.REQUEST_STATS)
                totals.forEach((type, values) -> values.forEach((key, n) ->
                        mc.f_91074_.m_108630_().set((StatType<Object>) type, key, n)));
    }

    /** One frame of the HUD; prints the card once it has settled on screen. */
    private static void frame() {
        GuiGraphics g = new GuiGraphics(mc.window.m_85445_(), mc.window.m_85446_());
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        if (g.texts.isEmpty()) {
            cardFrames = 0;
            return;
        }
        if (++cardFrames != 60) return;
        System.out.println("== card at day time " + mc.f_91073_.dayTime);
        for (GuiGraphics.Text t : g.texts) System.out.println("   " + t.text());
        if (!g.blits.isEmpty())
            System.out.println("   (frame: " + g.blits.size() + " pieces of " + g.blits.get(0).texture() + ")");
    }

    private static <T> void add(StatType<T> type, T key, int n) {
        totals.computeIfAbsent(type, t -> new HashMap<>()).merge(key, n, Integer::sum);
    }

    private static void kill(String mob, int n) {
        add(Stats.f_12986_, BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft:" + mob)), n);
        add(Stats.f_12988_, Stats.f_12936_, n);
    }

    private static void advancement(String id) {
        AdvancementProgress done = new AdvancementProgress();
        done.done = true;
        mc.f_91074_.f_108617_.m_105145_().update(new Advancement(new ResourceLocation(id), new DisplayInfo()), done);
    }

    private static ResourceLocation custom(String path) {
        return BuiltInRegistries.f_256771_.m_7745_(new ResourceLocation("minecraft:" + path));
    }

    private static Block block(String path) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:" + path));
    }

    private static Item item(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft:" + path));
    }
}
