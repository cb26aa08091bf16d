/*
 * Keeps a running record of the player's day and turns it into a card when the day number rolls
 * over or the so-far key is pressed. Each client tick, tick() updates the XP, level, height,
 * biome, dimension and advancement counters in track(). It also watches the level time for a new
 * day and, through ask(), requests the server's stats. ANSWER_TICKS later it reads the stats into
 * a Tally, and show() subtracts the baseline Tally and merges the frozen client counters into a
 * Card. draw() animates that Card every frame. All state is static and shared between these steps;
 * restartDay() clears it whenever the connection changes or the clock runs backwards.
 */
package dev.brilemex.recap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.stats.StatsCounter;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A day card that shows what the player did since the day began.
 *  Stat counters come from the server: at each new day we ask for our stats
 *  (ServerboundClientCommandPacket REQUEST_STATS), wait a moment for the answer,
 *  and compare it with the reading taken at the start of the day. XP, levels,
 *  biomes, heights, dimensions and advancements are tracked on the client.
 *
 *  The so-far key shows the card for today so far. */
public final class DayRecap {
    public static final String MOD_ID = "brilemex_recap";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    /**
     * A snapshot of cumulative totals, not of one day. The sums keys are cm, ride, sleeps, mined,
     * crafted, placed, eaten, kills, deaths, fish, taken and dealt, plus time. The byMob and byOre
     * maps only hold ids with a count above zero, so a missing key reads as zero wherever two
     * tallies are compared.
     */
    record Tally(Map<String, Long> sums,     // distance, kills, blocks mined and other summed counters
                 Map<String, Integer> byMob, Map<String, Integer> byOre) {}

    /** Card data shown when a day ends, and when you ask from the keyboard
     *  how today is going so far. */
    public record Card(long day, boolean soFar,
                       Map<Stat, Long> values,
                       String topMob, int topMobKills, String topOre, int topOreCount,
                       Lines.Picked line,
                       // for the custom sentences
                       int diamonds, long rideCm, List<String> biomes,
                       int levels, int maxY, int minY, List<String> dimensions,
                       // advancements earned since the day began
                       Set<String> earned) {
        /** Same card, different line. */
        Card withLine(Lines.Picked l) {
            // Records are immutable, so changing the line means rebuilding the card from every
            // other component in header order; keep this list in step when a component is added.
            return new Card(day, soFar, values, topMob, topMobKills, topOre, topOreCount,
                    l, diamonds, rideCm, biomes, levels, maxY, minY, dimensions, earned);
        }
    }

    /** Things we count ourselves, since no stat keeps score of them. */
    static final class Seen {
        /**
         * Only grows from increases that track() accepts; drops, restores and re-bases add
         * nothing.
         */
        long xp;                           // XP gained
        /** XP level when the day started (MIN_VALUE until read), and now. */
        int levelsAtStart = Integer.MIN_VALUE;
        /**
         * Overwritten every tick by track(); show() reports levelsNow minus levelsAtStart, which
         * goes negative if levels were lost during the day.
         */
        int levelsNow;
        /**
         * Insertion order is kept, so the card lists biomes in the order they were first seen,
         * each only once.
         */
        final LinkedHashSet<String> biomes = new LinkedHashSet<>();
        /** Highest and lowest Y seen today. */
        int maxY = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;
        /** Advancements done when the day began (-1 until read), and now. */
        int advancementsAtStart = -1, advancementsNow;
        /** Which advancements were done when the day began; null until read. */
        Set<String> advancementIdsAtStart;
        final LinkedHashSet<String> dimensions = new LinkedHashSet<>();

        /**
         * ask() calls this to freeze the counters for a pending card while the live object keeps
         * changing or is replaced.
         */
        Seen copy() {
            Seen s = new Seen();
            s.xp = xp; s.levelsAtStart = levelsAtStart; s.levelsNow = levelsNow;
            s.biomes.addAll(biomes);
            s.maxY = maxY; s.minY = minY; s.advancementsAtStart = advancementsAtStart;
            // The start-id set is shared with the copy, not duplicated; earned() only reads it.
            s.advancementsNow = advancementsNow; s.advancementIdsAtStart = advancementIdsAtStart;
            s.dimensions.addAll(dimensions);
            return s;
        }
    }

    /**
     * -1 means no day has been seen since the last restart, so the first tick after a restart only
     * records the day instead of firing a card.
     */
    private static long lastDay = -1L;
    /**
     * Null until the first stats answer after a restart; while null, no card can be built and the
     * so-far key does nothing.
     */
    private static Tally baseline;
    private static Seen seen = new Seen();
    /** The tick a stats request was sent; -1 when none is pending. */
    private static long askedAt = -1L;
    /** Whether the pending answer should show a card, and whether it is a so-far card. */
    private static boolean forCard, soFar;
    /** The counters for the day being reported, frozen when the stats were requested. */
    private static Seen pendingSeen;
    /** Which day a pending card is for — set when we ask, since the answer
     *  arrives some ticks later. */
    private static long cardDay;

    /** The card now showing, if any. */
    static Card card;
    /**
     * Ticks since the current card went up: tick() advances it, show() resets it to 0, and draw()
     * animates from it.
     */
    static int shown;
    /**
     * Wall-clock origin for the animation; draw() moves it whenever it drifts away from shown.
     */
    private static long shownAt = System.nanoTime();
    /** For capture only: the fractional part of the tick to draw at (-1 = use the wall clock). */
    static float filmPartial = -1f;
    /** For capture only: hold the card rather than auto-dismiss it. */
    static boolean filmHold;
    /** When true, animate on whole ticks instead of the wall clock. */
    static boolean legacyMotion;
    /** Sample points collected elsewhere, and how many times the card was drawn. */
    static List<double[]> samples;
    /**
     * Counts live-card frames only; previews return before it is incremented.
     */
    static int drawn;

    /**
     * Counts every client tick, with or without a world, and every tick-based time here (askedAt,
     * lastSleptTick, resyncUntil, droppedAt) is measured on it, not on world time.
     */
    private static long ticks;
    /** The last tick the player was asleep. */
    private static long lastSleptTick = -100000L;
    /**
     * Compared by identity in track(); a different object opens a resync window. restartDay() sets
     * it to null so the next tracked tick re-bases.
     */
    private static LocalPlayer lastPlayer;
    /** Ticks to wait for the server's stats answer. */
    private static final int ANSWER_TICKS = 40;
    /** Ticks in a Minecraft day. */
    private static final long DAY = 24000L;
    /** A new day within this many ticks of sleeping counts as waking up. */
    private static final int WAKE_WINDOW = 200;

    /** The connection the day is kept for. A new object means a new server. */
    private static ClientPacketListener lastConnection;
    /** The player's total XP at the last tick. */
    private static int lastTotalXp;
    /** Until this tick, XP changes after a new player object (join, respawn)
     *  re-base instead of counting. */
    private static long resyncUntil;
    /** The XP total before the last drop, and when it dropped; -1 when none is pending. */
    private static int droppedFrom = -1;
    /**
     * Starts far in the past so no restore window is open before the first real drop.
     */
    private static long droppedAt = -100000L;
    /** How long a dropped XP total may take to come back — a minute. */
    private static final long RESTORE_WINDOW = 1200L;
    /** A card drawn instead of the live one, for previews. */
    static Card preview;

    /**
     * Only static state and methods; never instantiated.
     */
    private DayRecap() {}

    /**
     * The order matters: the connection check comes before the world check so that leaving a world
     * also resets, and track() runs before the rollover so the frozen counters include this tick.
     */
    public static void tick(Minecraft client) {
        ticks++;
        var connection = client.m_91403_();
        var level = client.f_91073_;
        // Identity comparison, so rejoining the same server with a new listener object also
        // restarts the day.
        if (connection != lastConnection) {
            lastConnection = connection;
            // A new connection: reload the lines, and start the day fresh since
            // the card and the baselines belong to the old server.
            Lines.reload();
            restartDay(client);
        }
        // Everything below needs both a world and a player.
        if (level == null || client.f_91074_ == null) return;
        Settings.load(client.f_91069_.toPath());
        // Load the card lines if they aren't yet.
        if (!Lines.loaded()) Lines.bank(client);
        // Count the card's display time and dismiss it when it runs out.
        if (card != null && !filmHold && ++shown > showTicks()) card = null;

        // Drains every press queued this tick. A second press in the same tick finds a request
        // already pending and is ignored by toggleSoFar().
        while (KeyHolder.KEY.m_90859_()) { toggleSoFar(client); }

        // Recorded on each asleep tick, so lastSleptTick is the last tick of sleep, not the first.
        if (client.f_91074_.m_5803_()) lastSleptTick = ticks;

        track(client);

        // floorDiv keeps day numbers stepping down for negative times. For example, time 50000
        // gives day 2 and time -1 gives day -1.
        long day = Math.floorDiv(level.m_46468_(), DAY);
        // Fires once per increase even if several days were skipped at once; cardDay is still just
        // lastDay + 1.
        if (lastDay >= 0 && day > lastDay && baseline != null) {
            // Slept recently: the day turned by waking up.
            boolean woke = ticks - lastSleptTick <= WAKE_WINDOW;
            // Remember which day the card is for; the answer comes ticks later.
            cardDay = lastDay + 1;
            // Waking within WAKE_WINDOW (200 ticks) of the last sleep uses the onWake setting,
            // otherwise atDawn; soFar is false, so ask() also starts a fresh set of counters.
            ask(client, woke ? Settings.onWake : Settings.atDawn, false);
        } else if (lastDay >= 0 && day < lastDay) {
            // A backwards jump, such as setting the time earlier, can't be diffed against the
            // day's baseline, so everything is rebuilt.
            restartDay(client); // the clock went back; start the day fresh
        }
        lastDay = day;

        // After 40 ticks (two seconds at 20 per second) whatever stats the client holds are taken
        // as the answer; nothing here checks that a reply arrived.
        if (askedAt >= 0 && ticks - askedAt >= ANSWER_TICKS) {
            askedAt = -1L;
            Tally now = read(client.f_91074_.m_108630_());
            // Compares against the previous baseline and the counters frozen at the request, not
            // the live ones.
            if (forCard && baseline != null) show(now, pendingSeen, soFar);
            // A so-far read leaves the baseline alone, so the day-end card still measures from the
            // start of the day. The read after restartDay() sets the first baseline here.
            if (!soFar) baseline = now; // the new day's baseline
        }
    }

    static void toggleSoFar(Minecraft client) {
        // A shown card is put away; otherwise ask for today so far.
        if (card != null) { card = null; return; }
        // Nothing happens before a baseline exists or while another request is waiting.
        if (baseline == null || askedAt >= 0) return;
        ask(client, true, true);
    }

    /**
     * Drops every per-server value and, when a world is loaded, asks for stats with no card, so
     * the answer only becomes the new baseline.
     */
    static void restartDay(Minecraft client) {
        baseline = null;
        card = null;
        // -1 keeps the next tick from treating its day as a rollover.
        lastDay = -1L;
        seen = new Seen();
        lastPlayer = null;
        if (client.m_91403_() != null && client.f_91073_ != null) ask(client, false, false);
    }

    /**
     * Seconds to ticks at 20 per second; for example, 8 seconds gives 160 ticks.
     */
    private static int showTicks() { return Settings.seconds * 20; }

    /** Request our stats from the server; the answer is read ANSWER_TICKS later. */
    private static void ask(Minecraft client, boolean withCard, boolean sofar) {
        // With no connection nothing is sent and no state changes.
        if (client.m_91403_() == null) return;
        client.m_91403_().m_104955_(
                new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.REQUEST_STATS));
        // A new request overwrites any pending one, including its card flags.
        askedAt = ticks;
        forCard = withCard; soFar = sofar;
        // Freeze the counters for the card, and start new ones for a new day.
        pendingSeen = seen.copy();
        if (!sofar) {
            seen = new Seen();
            // Start values are taken at the moment of the request; track() fills in the level
            // later if no player was present.
            seen.levelsAtStart = client.f_91074_ != null
                    ? client.f_91074_.f_36078_ : Integer.MIN_VALUE;
            seen.advancementsAtStart = advancementsDone(client);
            seen.advancementIdsAtStart = client.m_91403_() != null
                    ? advancementIds(client) : null;
        }
    }

    /** XP and the things that live outside the stats, tracked every tick. */
    static void track(Minecraft client) {
        var player = client.f_91074_;
        int total = player.f_36079_;
        // A new player object (join or respawn) opens a 40-tick window in which XP changes only
        // re-base.
        if (player != lastPlayer) { lastPlayer = player; resyncUntil = ticks + ANSWER_TICKS; }
        // Remember a drop, so XP picked back up isn't counted as new.
        if (total < lastTotalXp) { droppedFrom = lastTotalXp; droppedAt = ticks; }
        // A restore is a total that returns exactly to its pre-drop value within RESTORE_WINDOW (1200
        // ticks). For example, 500 falling to 0 and coming back to 500 within a minute adds
        // nothing.
        boolean restored = total == droppedFrom && ticks - droppedAt <= RESTORE_WINDOW;
        // Came back from zero with more than was dropped: only the excess counts.
        boolean rallied = !restored && droppedFrom >= 0 && lastTotalXp == 0
                && total > droppedFrom && ticks - droppedAt <= RESTORE_WINDOW;
        // For example, a drop from 500 leaves the total at 0, and the next change is to 620: only
        // 120 is counted.
        if (rallied) seen.xp += total - droppedFrom;
        // The pending drop is cleared once resolved, so a later total that happens to equal it
        // isn't taken for a restore.
        if (restored || rallied) droppedFrom = -1;
        // XP earned adds; anything else re-bases.
        if (ticks <= resyncUntil || restored || rallied) {
            // re-bases
        } else if (total > lastTotalXp) {
            // A plain gain outside any window; for example, 300 to 310 adds 10. A fall or a
            // re-base adds nothing.
            seen.xp += total - lastTotalXp;
        }
        // Boolean.getBoolean reads a JVM system property, so this log runs only when that property
        // is set to true.
        if (total != lastTotalXp && Boolean.getBoolean("brilemex_recap.demo")) {
            LOG.info("[DayRecap] xp total {} -> {} (tick {}, resync until {}, dropped from {} at {}): counted so far {}",
                    lastTotalXp, total, ticks, resyncUntil, droppedFrom, droppedAt, seen.xp);
        }
        // Updated on every tick, counted or not, so the next comparison always starts from the
        // current total.
        lastTotalXp = total;
        // Fills in the starting level once if ask() had no player, or if a new Seen came from
        // restartDay().
        if (seen.levelsAtStart == Integer.MIN_VALUE) seen.levelsAtStart = player.f_36078_;
        seen.levelsNow = player.f_36078_;
        var pos = player.m_20183_();
        seen.maxY = Math.max(seen.maxY, pos.m_123342_());
        seen.minY = Math.min(seen.minY, pos.m_123342_());
        // The biome lookup, the advancement scan and the dimension entry run every 10 ticks, not
        // every tick.
        if (ticks % 10 == 0) {
            client.f_91073_.m_204166_(pos).m_203543_()
                    .ifPresent(b -> seen.biomes.add(b.m_135782_().toString()));
            // The advancement list may not be complete at first; take the
            // starting values once it has been read.
            int done = advancementsDone(client);
            // Each start value is set only while still unset, so later scans never move the start
            // of the day.
            if (seen.advancementsAtStart < 0) seen.advancementsAtStart = done;
            if (seen.advancementIdsAtStart == null) seen.advancementIdsAtStart = advancementIds(client);
            seen.dimensions.add(client.f_91073_.m_46472_().m_135782_().toString());
            seen.advancementsNow = done;
        }
    }

    /** Advancements done that have a display, counted from the client's own
     *  progress map. */
    static int advancementsDone(Minecraft client) {
        // Counts only advancements that have a display. advancementIds() below has no such filter,
        // so the earned set can include entries this count leaves out.
        if (client.m_91403_() == null) return 0;
        Map<?, ?> progress = progress(client.m_91403_().m_105145_());
        int n = 0;
        for (var entry : progress.entrySet())
            if (entry.getValue() instanceof AdvancementProgress p
                    && p.m_8193_() && hasDisplay(entry.getKey())) n++;
        return n;
    }

    /** The ids of all advancements done right now, read from the same map. */
    static Set<String> advancementIds(Minecraft client) {
        // A new mutable set is returned on every call, because earned() removes from or clears it.
        Set<String> out = new HashSet<>();
        if (client.m_91403_() == null) return out;
        Map<?, ?> progress = progress(client.m_91403_().m_105145_());
        for (var entry : progress.entrySet())
            if (entry.getValue() instanceof AdvancementProgress p
                    && p.m_8193_())
                out.add(advancementId(entry.getKey()));
        return out;
    }

    /** The id of one advancement. */
    private static String advancementId(Object advancement) {
        return ((Advancement) advancement).m_138327_().toString();
    }

    /** Whether this advancement has a display (recipes don't). */
    private static boolean hasDisplay(Object advancement) {
        return ((Advancement) advancement).m_138320_() != null;
    }

    /** The client's private progress map, found once by reflection: the Map
     *  field whose type mentions AdvancementProgress. */
    private static Map<?, ?> progress(ClientAdvancements advancements) {
        try {
            if (progressField == null) {
                // The loop does not stop at a match, so if several fields qualify, the last one
                // visited is kept.
                for (var field : ClientAdvancements.class.getDeclaredFields())
                    if (Map.class.isAssignableFrom(field.getType())
                            && field.getGenericType().getTypeName().contains("AdvancementProgress")) {
                        field.setAccessible(true);
                        progressField = field;
                    }
            }
            // With no matching field, an empty map is used and both advancement counts read as
            // zero.
            return progressField == null ? Map.of() : (Map<?, ?>) progressField.get(advancements);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure gives an empty map for this call; a field already found stays cached.
            return Map.of();
        }
    }
    /**
     * Cached once for the whole class and reused on every scan.
     */
    private static Field progressField;

    static Tally read(StatsCounter s) {
        Map<String, Long> sums = new HashMap<>();
        long cm = 0, ride = 0, sleeps = 0;
        // Each id in this registry is read as one counter value through the general stat type used
        // in the line below.
        for (ResourceLocation stat : BuiltInRegistries.f_256771_) {
            String path = stat.m_135815_();
            int v = s.m_13017_(Stats.f_12988_, stat);
            // All distance except falling; riding is also summed on its own.
            // Minecraft's distance stat names end in "_one_cm".
            if (path.endsWith("_one_cm") && !path.equals("fall_one_cm")) {
                // Every distance counter except falling goes into cm.
                cm += v;
                // These riding distances go into ride as well, so ride is always a part of cm,
                // never added on top of it.
                if (path.equals("minecart_one_cm") || path.equals("boat_one_cm")
                        || path.equals("pig_one_cm") || path.equals("horse_one_cm")
                        || path.equals("strider_one_cm")
                        || path.equals("happy_ghast_one_cm")
                        || path.equals("nautilus_one_cm"))
                    ride += v;
            } else if (path.startsWith("sleep_in_")) {
                sleeps += v;
            }
        }
        sums.put("cm", cm);
        sums.put("ride", ride);
        sums.put("sleeps", sleeps);
        long mined = 0;
        Map<String, Integer> byOre = new HashMap<>();
        // Every block adds to mined, but only ids ending in "_ore", plus ancient_debris, are kept
        // by id. For example, 3 stone and 2 iron_ore give mined 5 and byOre
        // {minecraft:iron_ore=2}.
        for (Block b : BuiltInRegistries.f_256975_) {
            int n = s.m_13017_(Stats.f_12949_, b);
            if (n > 0) {
                mined += n;
                var id = BuiltInRegistries.f_256975_.m_7981_(b);
                if (id.m_135815_().endsWith("_ore") || id.m_135815_().equals("ancient_debris")) {
                    byOre.put(id.toString(), n);
                }
            }
        }
        sums.put("mined", mined);
        // Crafting comes from the crafted stat; placing is the use stat of block
        // items, and eating the use stat of edible items.
        long crafted = 0, placed = 0, eaten = 0;
        // A block item that is also edible counts only as placed, because of the else-if.
        for (Item item : BuiltInRegistries.f_257033_) {
            crafted += s.m_13017_(Stats.f_12981_, item);
            int used = s.m_13017_(Stats.f_12982_, item);
            if (used > 0) {
                if (item instanceof BlockItem) placed += used;
                else if (edible(item)) eaten += used;
            }
        }
        sums.put("crafted", crafted);
        sums.put("placed", placed);
        sums.put("eaten", eaten);
        Map<String, Integer> byMob = new HashMap<>();
        for (EntityType<?> t : BuiltInRegistries.f_256780_) {
            int k = s.m_13017_(Stats.f_12986_, t);
            if (k > 0) byMob.put(BuiltInRegistries.f_256780_.m_7981_(t).toString(), k);
        }
        // The kill total comes from a single counter, separate from the per-mob map, so the MOBS
        // value and the top mob come from different stats.
        sums.put("kills", (long) s.m_13017_(Stats.f_12988_, Stats.f_12936_));
        sums.put("deaths", (long) s.m_13017_(Stats.f_12988_, Stats.f_12935_));
        sums.put("fish", (long) s.m_13017_(Stats.f_12988_, Stats.f_12939_));
        sums.put("taken", (long) s.m_13017_(Stats.f_12988_, Stats.f_12931_));
        sums.put("dealt", (long) s.m_13017_(Stats.f_12988_, Stats.f_12928_));
        sums.put("time", (long) s.m_13017_(Stats.f_12988_, Stats.f_144255_));
        return new Tally(sums, byMob, byOre);
    }

    private static boolean edible(Item item) {
        return item.m_41472_();
    }

    private static void show(Tally now, Seen s, boolean sofar) {
        Map<Stat, Long> v = new EnumMap<>(Stat.class);
        // Each diff is clamped at zero, so a counter that went down reads 0, not a negative.
        v.put(Stat.DISTANCE, diff(now, "cm"));
        v.put(Stat.MOBS, diff(now, "kills"));
        v.put(Stat.MINED, diff(now, "mined"));
        v.put(Stat.PLACED, diff(now, "placed"));
        v.put(Stat.CRAFTED, diff(now, "crafted"));
        v.put(Stat.FISH, diff(now, "fish"));
        v.put(Stat.DAMAGE_TAKEN, diff(now, "taken"));
        v.put(Stat.DAMAGE_DEALT, diff(now, "dealt"));
        v.put(Stat.DEATHS, diff(now, "deaths"));
        v.put(Stat.SLEEPS, diff(now, "sleeps"));
        v.put(Stat.EATEN, diff(now, "eaten"));
        v.put(Stat.TIME, diff(now, "time"));
        // Counters tracked on the client rather than read from the stats.
        v.put(Stat.XP, s.xp);
        // A start of -1 counts as 0; for example, a start of 12 and a current count of 15 give 3.
        v.put(Stat.ADVANCEMENTS, (long) Math.max(0, s.advancementsNow
                - Math.max(0, s.advancementsAtStart)));
        v.put(Stat.BIOMES, (long) s.biomes.size());
        // maxY is still MIN_VALUE only if track() never ran for this set of counters.
        boolean heights = s.maxY != Integer.MIN_VALUE;
        // For example, a highest Y of 70 and a lowest of -40 give 110.
        v.put(Stat.HEIGHT, heights ? (long) (s.maxY - s.minY) : 0);

        // Each top() result is a two-element array: index 0 is the id and index 1 is the count as
        // text.
        String[] mob = top(now.byMob(), baseline.byMob()), ore = top(now.byOre(), baseline.byOre());
        long ores = 0;
        for (var e : now.byOre().entrySet()) ores += e.getValue() - baseline.byOre().getOrDefault(e.getKey(), 0);
        v.put(Stat.ORES, ores);
        int diamonds = 0;
        // contains() matches both the plain and the deepslate diamond ore ids.
        for (var e : now.byOre().entrySet())
            if (e.getKey().contains("diamond_ore"))
                diamonds += e.getValue() - baseline.byOre().getOrDefault(e.getKey(), 0);
        // Both branches give the same 1-based number: a so-far card during world day 4 shows 5,
        // and the card at the rollover out of day 4 also shows 5. With no increase in kills or
        // ores, top() yields a null id and a count of 0.
        Card c = new Card(sofar ? lastDay + 1 : cardDay, sofar, v,
                mob[0], Integer.parseInt(mob[1]), ore[0], Integer.parseInt(ore[1]),
                null, diamonds, diff(now, "ride"),
                new ArrayList<>(s.biomes),
                s.levelsAtStart == Integer.MIN_VALUE ? 0
                        : s.levelsNow - s.levelsAtStart,
                heights ? s.maxY : 0, heights ? s.minY : 0,
                new ArrayList<>(s.dimensions),
                earned(Minecraft.m_91087_(), s));
        // No day card after an idle day.
        if (!sofar && v.get(Stat.DISTANCE) < 100 && v.get(Stat.MOBS) == 0
                && v.get(Stat.MINED) == 0 && v.get(Stat.CRAFTED) == 0
                && v.get(Stat.DEATHS) == 0 && v.get(Stat.PLACED) == 0 && v.get(Stat.FISH) == 0
                && s.xp == 0) {
            // Only end-of-day cards can be skipped as idle; a so-far card always shows.
            return;
        }
        // Only day cards get a line.
        if (!sofar) c = c.withLine(Lines.pick(Minecraft.m_91087_(), c));
        // Resetting shown restarts both the display timer and the animation.
        card = c;
        shown = 0;
        LOG.info("[DayRecap] card for day {}{}: {}", c.day(), (sofar ? " (so far)" : ""), v);
    }

    /** Advancements earned since the day began — the ids done now, minus the
     *  ones done at the start. A null start set means the list was never read
     *  for this day, so nothing counts as earned. */
    private static Set<String> earned(Minecraft client, Seen s) {
        // Removing from this fresh set changes nothing shared.
        Set<String> now = advancementIds(client);
        if (s.advancementIdsAtStart != null) now.removeAll(s.advancementIdsAtStart);
        else now.clear();
        return now;
    }

    private static long diff(Tally now, String key) {
        return Math.max(0, now.sums().getOrDefault(key, 0L) - baseline.sums().getOrDefault(key, 0L));
    }

    /**
     * Returns the id with the largest increase and that increase as text. Ties keep whichever the
     * map order meets first, and with no increase the result is {null, "0"}. For example, zombie
     * +3 and skeleton +5 give {"minecraft:skeleton", "5"}.
     */
    private static String[] top(Map<String, Integer> now, Map<String, Integer> before) {
        String best = null; int bestN = 0;
        for (var e : now.entrySet()) {
            int d = e.getValue() - before.getOrDefault(e.getKey(), 0);
            if (d > bestN) { bestN = d; best = e.getKey(); }
        }
        return new String[]{ best, String.valueOf(bestN) };
    }

    /** Draw the card every frame it's up. */
    public static void draw(GuiGraphics g, int width, int height) {
        // A preview takes over the live card and doesn't advance its counters.
        Card c = preview != null ? preview : card;
        if (c == null) return;
        if (preview != null) {
            // A preview is drawn fully settled.
            CardView.draw(g, width, height, c, 60, 60f, showTicks());
            return;
        }
        drawn++;
        // Animation time in ticks: from the recorder's fraction when filming,
        // otherwise from the wall clock, re-based when it strays too far from
        // the tick count.
        float t;
        if (filmPartial >= 0f) {
            t = shown + filmPartial;
        } else {
            long now = System.nanoTime();
            // 50,000,000 nanoseconds is one 50 ms tick, so t is wall time in ticks.
            t = (now - shownAt) / 50_000_000f;
            // When the clock is more than one tick behind shown or 1.5 ahead, t snaps: to shown +
            // 1.5 if it was under 3 ahead, otherwise to shown. The origin is then moved so later
            // frames carry on from there. With shown at 10, a t of 11.8 becomes 11.5 and a t of 20
            // becomes 10.
            if (t < shown - 1 || t > shown + 1.5f) {
                t = t > shown + 1.5f && t < shown + 3 ? shown + 1.5f : shown;
                shownAt = now - (long) (t * 50_000_000f);
            }
        }
        CardView.draw(g, width, height, c, shown, legacyMotion ? shown : t, showTicks());
    }

    /**
     * True from 12 ticks after showing until 40 ticks before dismissal; with showTicks() at 160,
     * that is shown values 12 to 119.
     */
    static boolean settled() { return card != null && shown >= 12 && shown < showTicks() - 40; }

}
