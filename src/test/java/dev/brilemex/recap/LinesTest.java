/*
 * Tests how Lines picks the saying for a day card. Each test gets a fresh game folder, picks
 * through the pick helper or Lines.pick directly, and checks the chosen id and filled-in text.
 * Further checks cover the shown list saved per world, the effect of categories, line_chance and
 * the tag setting, and how a modpack lines.json joins the bank with its bad entries listed in
 * Lines.problems. Settings fields are static, so world sets the category and chance fields before
 * each test and then reloads Lines.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/** How the line of the day is chosen, filled in and kept per world, and the modpack's lines file. */
class LinesTest {
    /**
     * A new folder for each test, so the config folder and the per-world lines file start out
     * absent.
     */
    @TempDir Path dir;
    Minecraft mc;

    @BeforeEach
    void world() {
        mc = new Game(dir).mc;
        // With cozy removed, every built-in id picked below starts with f_, and a chance of 100
        // keeps line_chance from skipping any day.
        Settings.lineCategories.remove("cozy");
        Settings.lineChance = 100;
        Lines.reload();
    }

    /**
     * A card for the given day with the given stat values and a zombie as its mob, which {mob}
     * fills in as Zombie; the argument after the two zeros is the one the depth test sets to -40,
     * and every other count is zero or empty.
     */
    static DayRecap.Card day(long day, Map<Stat, Long> values) {
        return new DayRecap.Card(day, false, values, "minecraft:zombie", 4, null, 0, null, 0, 0, List.of(),
                0, 0, 0, List.of(), Set.of());
    }

    /**
     * Joins id and text as "id: text", or gives null when nothing is picked, so one assertEquals
     * checks both.
     */
    String pick(long day, Map<Stat, Long> values) {
        Lines.Picked p = Lines.pick(mc, day(day, values));
        return p == null ? null : p.id() + ": " + p.text();
    }

    @Test
    void theHighestTierReachedThenAnyThenQuiet() {
        // Distance is in centimetres: 60_000 shows as 600 m and reaches the first distance tier.
        assertEquals("f_distance_1_1: 600 m on foot. Your boots have filed a complaint.",
                pick(1, Map.of(Stat.DISTANCE, 60_000L)));
        // 200_000 shows as 2.0 km and reaches tier 2, which is picked over the first-tier count of
        // six mobs.
        assertEquals("f_distance_2_1: 2.0 km today. The map ran out before you did.",
                pick(2, Map.of(Stat.DISTANCE, 200_000L, Stat.MOBS, 6L)));
        // The same values on the next day give the mob line, not the distance line again.
        assertEquals("f_mobs_1_1: 6 mobs down. The Zombie union is holding a meeting.",
                pick(3, Map.of(Stat.DISTANCE, 200_000L, Stat.MOBS, 6L)));
        // 300 m reaches no tier, so an any line is used and {day} is filled with 4.
        assertEquals("f_any_1: Day 4 done. Nobody exploded. Probably.", pick(4, Map.of(Stat.DISTANCE, 30_000L)));
        // With no stats at all a quiet line is chosen.
        assertEquals("f_quiet_1: A quiet day. Even the chickens looked busier.", pick(5, Map.of()));
    }

    @Test
    void linesDoNotRepeatUntilAllThatFitWereShown() throws Exception {
        // With cozy added, each category has one any and one quiet line that fit an empty day.
        Settings.lineCategories.add("cozy");
        Set<String> shown = new LinkedHashSet<>();
        for (int day = 1; day <= 4; day++) shown.add(Lines.pick(mc, day(day, Map.of())).id());
        assertEquals(Set.of("f_any_1", "f_quiet_1", "c_any_1", "c_quiet_1"), shown);
        // The shown ids are saved, in the order they were picked, to the per-world file.
        assertTrue(Files.readString(dir.resolve("config/brilemex_recap/lines-sp-World.properties"))
                .contains("shown=" + String.join(",", shown)));
        // All four lines that fit were shown, so day 5 repeats one of them rather than giving
        // null.
        assertTrue(shown.contains(Lines.pick(mc, day(5, Map.of())).id()));
    }

    @Test
    void categoriesChanceAndTag() {
        Settings.lineCategories.clear();
        // With no category enabled nothing is picked, and the next line checks that no per-world
        // file is written.
        assertNull(pick(1, Map.of()));
        assertFalse(Files.exists(dir.resolve("config/brilemex_recap/lines-sp-World.properties")));
        Settings.lineCategories.add("quotes");
        // wrapSaying at 200 px gives the quotation in curly quotes and the author on a line of its
        // own.
        Lines.Picked quote = Lines.pick(mc, day(2, Map.of(Stat.MOBS, 6L)));
        assertEquals(List.of("\u201CFortune favours the bold.\u201D", "- Virgil"),
                CardView.wrapSaying(new Font(), quote, 200).stream().map(s -> s.text()).toList());
        // A new set replaces the categories, and lineTag prefixes the text with category, stat and
        // tier.
        Settings.lineCategories = new LinkedHashSet<>(List.of("funny"));
        Settings.lineTag = true;
        // 250_000 cm shows as 2.5 km, tier 2, so the tag reads [funny distance t2].
        assertEquals("[funny distance t2] 2.5 km today. The map ran out before you did.",
                CardView.sayingText(Lines.pick(mc, day(3, Map.of(Stat.DISTANCE, 250_000L)))).getString());
        // Built-in lines on a plain or a first-tier day come only line_chance percent of the days.
        Settings.lineChance = 0;
        // 300 m is a plain day and six mobs a first-tier one, so at chance 0 both give null.
        assertNull(pick(4, Map.of(Stat.DISTANCE, 30_000L)));
        assertNull(pick(5, Map.of(Stat.MOBS, 6L)));
        // A tier-2 distance still gets its line at chance 0.
        assertEquals("f_distance_2_1", Lines.pick(mc, day(6, Map.of(Stat.DISTANCE, 250_000L))).id());
    }

    @Test
    void modpackFileBadEntriesAreReportedAndTheGoodOnesUsed() throws Exception {
        Path config = dir.resolve("config/brilemex_recap");
        Files.createDirectories(config);
        // One good entry, an unknown top-level key colour, and seven more entries, each with one
        // thing wrong.
        Files.writeString(config.resolve("lines.json"), """
                {"disable_builtin": ["f_quiet_1"], "colour": 1, "lines": [
                  {"id": "good", "text": "{n} mined, {mob} fled on day {day}", "stat": "mined", "min": 10, "color": "#FFB347"},
                  {"text": "unknown field", "txt": "x"},
                  {"text": "tier", "stat": "mobs", "tier": 7},
                  {"text": "color", "color": "red"},
                  {"text": "category", "category": "sad"},
                  {"text": "tier without stat", "tier": 2},
                  {"id": "no text"},
                  {"text": "image", "image": "mypack:textures/none.png", "stat": "quiet"}
                ]}""");
        // 20 mined meets min 10; {n}, {mob} and {day} become 20, Zombie and 1, and #FFB347 becomes
        // 0xFFB347.
        Lines.Picked good = Lines.pick(mc, day(1, Map.of(Stat.MINED, 20L)));
        assertEquals(List.of("20 mined, Zombie fled on day 1", 0xFFB347), List.of(good.text(), good.color()));
        // Eight problems; the first names the unknown colour key and gives the file's path under
        // the game folder.
        assertEquals(8, Lines.problems.size(), String.join("\n", Lines.problems));
        assertTrue(Lines.problems.get(0).startsWith("config/brilemex_recap/lines.json: unknown setting \"colour\""));
        List<String> ids = Lines.bank(mc).stream().map(Lines.Entry::id).toList();
        // 24 ids: the 23 built-ins less the disabled f_quiet_1, then good at index 22, and at 23
        // one more pack entry that set no id, under one starting pack_.
        assertEquals(List.of(24, "good", "pack_"), List.of(ids.size(), ids.get(22), ids.get(23).substring(0, 5)));
        // disable_builtin removed f_quiet_1 from the bank.
        assertFalse(ids.contains("f_quiet_1"));
    }

    @Test
    void aDepthLineShowsHowDeepThePlayerWent() throws Exception {
        Path config = dir.resolve("config/brilemex_recap");
        Files.createDirectories(config);
        Files.writeString(config.resolve("lines.json"), """
                {"lines": [{"text": "{n} blocks down", "stat": "depth", "min": 30}]}""");
        DayRecap.Card c = new DayRecap.Card(1, false, Map.of(), null, 0, null, 0, null, 0, 0, List.of(),
                0, 0, -40, List.of(), Set.of());
        // A depth of -40 fills {n} with 40, which meets min 30.
        assertEquals("40 blocks down", Lines.pick(mc, c).text());
    }

    @Test
    void unreadableModpackFileKeepsTheBuiltInLines() throws Exception {
        Path config = dir.resolve("config/brilemex_recap");
        Files.createDirectories(config);
        // The file is not JSON, so it is reported once and none of it is used.
        Files.writeString(config.resolve("lines.json"), "{ not json");
        // 23 is the built-in bank alone.
        assertEquals(23, Lines.bank(mc).size());
        assertEquals(1, Lines.problems.size());
    }
}
