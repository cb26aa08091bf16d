/*
 * Checks when a card appears, which day it names and what it counts, by driving the mod through
 * Game. join, ticks, dawn and sleep move the clock and run client ticks; custom, kill, mine and
 * use build the totals the server sends back on each stats request. Each test then reads the
 * number of requests, the text drawn on screen or DayRecap.card.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the day: when a card comes, for which day, and what it counts. */
class DayRulesTest {
    /**
     * Each test gets its own game directory, so settings and line files written by one test are
     * not read by the next.
     */
    @TempDir Path dir;

    @Test
    void severalDaysSkippedAtOnceGiveOneCardForTheNextDay() {
        Game game = new Game(dir).join();
        game.custom("walk_one_cm", 30_000);
        // The clock jumps three days at once; 41 ticks later only one request beyond the join's
        // has been sent, and the single card names day 1 with 30,000 cm shown as 300 m.
        game.level.dayTime = 3 * 24_000 + 100;
        game.ticks(41);
        assertEquals(2, game.requests());
        assertEquals("Day 1\nTravelled 300 m\n", game.card().substring(0, 22));
        game.ticks(1);
        assertEquals(2, game.requests());
    }

    @Test
    void idleDayGetsNoCardButTheDaySoFarStillShows() {
        Game game = new Game(dir).join();
        // Only 99 cm of walking and play time change, so dawn requests stats but draws no card;
        // the so-far key still shows the day, as a quiet one.
        game.custom("walk_one_cm", 99);
        game.custom("play_time", 20_000);
        game.dawn();
        assertEquals(2, game.requests());
        assertEquals("", game.card());
        Game.KEYS.registered.get(0).clickCount++;
        game.ticks(41);
        assertEquals("Day 2 so far\nA quiet day.\n", game.card());
    }

    @Test
    void dawnAndWakingFollowTheirOwnSettings() {
        Game game = new Game(dir).join();
        // With onWake off, waking 5 ticks before dawn gives no card at dawn, even though atDawn
        // stays on.
        Settings.onWake = false;
        game.custom("walk_one_cm", 30_000);
        game.sleep(5);
        game.dawn();
        assertNull(DayRecap.card);
        // Awake for longer than the wake window: the next morning is a dawn.
        game.custom("walk_one_cm", 30_000);
        game.sleep(5);
        game.ticks(201);
        game.dawn();
        assertEquals(2, DayRecap.card.day());
    }

    @Test
    void differencesAndTopsAreReadFromTheCounter() {
        // Totals set before join form the baseline, so only what is added after it counts: zombie
        // 1 + skeleton 3 = 4 mobs, and the 5 deaths taken back leave 0, not a negative count.
        Game game = new Game(dir);
        game.kill("zombie", 10);
        game.mine("iron_ore", 20);
        game.custom("deaths", 5);
        game.join();
        game.kill("skeleton", 3);
        game.kill("zombie", 1);
        game.mine("coal_ore", 2);
        game.mine("iron_ore", 1);
        game.mine("diamond_ore", 1);
        game.mine("deepslate_diamond_ore", 1);
        game.mine("stone", 6);
        game.use("oak_planks", 5);
        game.use("bread", 2);
        game.use("iron_sword", 9);
        game.custom("walk_one_cm", 20_000);
        game.custom("boat_one_cm", 5_000);
        game.custom("fall_one_cm", 99_999);
        game.custom("deaths", -5);
        // Mined adds 2 + 1 + 1 + 1 + 6 = 11 blocks, four of them ores worth 5, with coal at 2 on
        // top and both diamond ores giving 2 diamonds; the iron sword counts as neither placed nor
        // eaten, and distance is walk plus boat, 25,000 cm, without the fall.
        game.dawn();
        DayRecap.Card c = DayRecap.card;
        Map.of(Stat.MOBS, 4L, Stat.MINED, 11L, Stat.ORES, 5L, Stat.PLACED, 5L, Stat.EATEN, 2L,
                Stat.DISTANCE, 25_000L, Stat.DEATHS, 0L).forEach((s, n) -> assertEquals(n, c.values().get(s), s.name()));
        assertEquals(List.of("minecraft:skeleton", 3, "minecraft:coal_ore", 2, 2, 5_000L),
                List.of(c.topMob(), c.topMobKills(), c.topOre(), c.topOreCount(), c.diamonds(), c.rideCm()));
    }

    @Test
    void xpLostAndPickedBackUpIsNotCountedAgain() {
        Game game = new Game(dir);
        Settings.stats = List.of(Stat.XP);
        game.join();
        game.ticks(1);
        // The total rises 100, drops, rises 100, drops and ends at 130; adding every rise would
        // give 330, but the card counts only 130.
        for (int total : new int[] {100, 0, 100, 0, 130}) {
            game.player.f_36079_ = total;
            game.ticks(1);
        }
        game.dawn();
        assertEquals(130L, DayRecap.card.values().get(Stat.XP));
    }
}
