/*
 * Tests each job of the mod end to end, with Game playing Forge and the game. Tests cover key and
 * config registration at load, the dawn and wake cards, the so-far key, starting a day fresh after
 * a new connection or a clock that goes back, XP, height, biome, dimension and advancement
 * tracking, the line of the day, the settings file and screens, and each card style's drawing.
 * Each test builds a Game in its own directory, adds totals, moves the clock and reads what the
 * card draws.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/** One test a job, through the mod as Forge and the game join it. */
class JobsTest {
    @TempDir Path dir;

    @Test
    void start_registersKeyConfigScreenAndTickListener() {
        // The key event is posted once in Game's static block, and the mod registers exactly its
        // one key; a new game's first tick sends one stats request.
        assertEquals(List.of(KeyHolder.KEY), Game.KEYS.registered);
        assertTrue(ModLoadingContext.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());
        Game game = new Game(dir);
        game.ticks(1);
        assertEquals(1, game.requests());
    }

    @Test
    void dawnCard_showsTheDayAndLeavesAfterItsSeconds() {
        Game game = new Game(dir).join();
        // 250,000 cm shows as 2.5 km; the card names Iron Ore as the top mined block even though
        // stone was mined 10 times.
        game.custom("walk_one_cm", 250_000);
        game.kill("zombie", 3);
        game.kill("skeleton", 2);
        game.mine("stone", 10);
        game.mine("iron_ore", 4);
        game.dawn();
        assertEquals(2, game.requests());
        String card = game.card();
        assertTrue(card.startsWith("Day 1\nTravelled 2.5 km\nDefeated 5 mobs, most of all Zombie (3)\n"
                + "Mined 14 blocks, most of all Iron Ore (4)\n"), card);
        // At the default 12 seconds the card is gone after 12 * 20 + 1 = 241 ticks.
        game.ticks(Settings.seconds * 20 + 1);
        assertEquals("", game.card());
    }

    @Test
    void onWake_sleepingThroughTheNightFollowsTheOnWakeSetting() {
        Game game = new Game(dir).join();
        // With atDawn off, the card after 100 ticks of sleep comes from the onWake setting alone.
        Settings.atDawn = false;
        game.custom("walk_one_cm", 50_000);
        game.sleep(100);
        game.dawn();
        assertTrue(game.card().startsWith("Day 1\nTravelled 500 m\n"));
    }

    @Test
    void soFarKey_showsTheDaySoFarAndHidesIt() {
        Game game = new Game(dir).join();
        game.custom("walk_one_cm", 12_000);
        // Raising clickCount stands for one press of the mod's key; 41 ticks later the so-far card
        // is up, and a second press clears it within one tick.
        Game.KEYS.registered.get(0).clickCount++;
        game.ticks(41);
        assertTrue(game.card().startsWith("Day 1 so far\nTravelled 120 m\n"));
        Game.KEYS.registered.get(0).clickCount++;
        game.ticks(1);
        assertEquals("", game.card());
    }

    @Test
    void restart_newConnectionOrClockGoingBackStartsTheDayFresh() {
        Game game = new Game(dir);
        // The first join happens on day 1, at 25,000.
        game.level.dayTime = 25_000;
        game.join();
        game.custom("walk_one_cm", 90_000);
        // A new player and connection; answered is reset in Game so the new connection's requests
        // are answered, and after join it has sent exactly one.
        game.rejoin();
        game.join();
        assertEquals(1, game.requests());
        game.custom("walk_one_cm", 30_000);
        // The clock goes back to day 0; the 90,000 and 30,000 cm walked earlier are left out, and
        // the card shows only the 200 m added after this baseline.
        game.level.dayTime = 1000;
        game.ticks(41);
        game.custom("walk_one_cm", 20_000);
        game.dawn();
        assertTrue(game.card().startsWith("Day 1\nTravelled 200 m\n"));
    }

    @Test
    void tracking_xpHeightBiomesDimensionsAndAdvancements() {
        Game game = new Game(dir);
        // Only these four stats are on, so the card's first lines are theirs in this order.
        Settings.stats = List.of(Stat.XP, Stat.ADVANCEMENTS, Stat.BIOMES, Stat.HEIGHT);
        game.join();
        game.player.f_36079_ += 40;
        game.player.f_36078_ = 2;
        // The player is at Y 90 for ten ticks and then at Y -20, so the card reports the range -20
        // to 90.
        game.player.y = 90;
        game.ticks(10);
        game.player.y = -20;
        game.level.biome = ResourceKey.of("minecraft:forest");
        // The level starts in plains and the overworld, so moving to forest and the nether makes
        // two biomes and two dimensions.
        game.level.dimension = ResourceKey.of("minecraft:the_nether");
        AdvancementProgress done = new AdvancementProgress();
        done.done = true;
        game.player.f_108617_.m_105145_().update(
                new Advancement(new ResourceLocation("minecraft:story/mine_stone"), new DisplayInfo()), done);
        game.ticks(10);
        game.dawn();
        assertTrue(game.card().startsWith("Day 1\nPicked up 40 XP (+2 levels)\nEarned 1 advancements\n"
                + "Visited 2 biomes: Plains, Forest\nBetween Y -20 and Y 90\n"), game.card());
        assertEquals(List.of("minecraft:overworld", "minecraft:the_nether"), DayRecap.card.dimensions());
        assertEquals(Set.of("minecraft:story/mine_stone"), DayRecap.card.earned());
    }

    @Test
    void lineOfTheDay_fromTheBuiltInBankKeptPerWorld() throws Exception {
        Game game = new Game(dir).join();
        // Only the funny lines stay, and Game.defaults seeds Lines.random with 7, so the same line
        // is picked each run.
        Settings.lineCategories.remove("cozy");
        game.custom("walk_one_cm", 250_000);
        game.dawn();
        assertTrue(game.card().replace('\n', ' ').endsWith("2.5 km today. The map ran out before you did. "));
        Path config = dir.resolve("config/brilemex_recap");
        // The shown line is kept in a file named after the world, and the bank files are written
        // next to it.
        assertTrue(Files.readString(config.resolve("lines-sp-World.properties")).contains("shown=f_distance_2_1"));
        for (String f : List.of("lines.json", "README.txt", "builtin-lines.en_us.json"))
            assertTrue(Files.exists(config.resolve(f)), f);
    }

    @Test
    void settings_fileIsReadAtStartAndSavedOnChange() throws Exception {
        // The file exists before the Game is made, and Game.defaults clears the loaded flag, so
        // these values are read at start.
        Path file = dir.resolve("config/brilemex_recap.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "stats=mobs,distance\nline_categories=quotes\n");
        Game game = new Game(dir).join();
        game.custom("walk_one_cm", 30_000);
        game.kill("creeper", 1);
        game.dawn();
        // The stats key lists mobs before distance, and the card keeps that order.
        assertTrue(game.card().startsWith("Day 1\nDefeated 1 mobs, most of all Creeper (1)\nTravelled 300 m\n"));
        Settings.seconds = 30;
        // Settings.changed writes the changed value back to the same file.
        Settings.changed(dir);
        assertTrue(Files.readString(file).contains("\nseconds=30\n"));
    }

    @Test
    void settingsScreen_optionsStatPagesSayingPageAndDone() throws Exception {
        Game game = new Game(dir).join();
        // Clicks go in this order: style from Classic to tarot, the stat page, XP on, distance
        // off, back, then the saying page and quotes on, after which the file already holds all
        // three changes.
        Screen parent = new SettingsScreen(null);
        game.mc.m_91152_(new SettingsScreen(parent));
        Game.press(game.mc.f_91080_, "Style: Classic");
        Game.press(game.mc.f_91080_, "Stat lines...");
        Game.press(game.mc.f_91080_, "XP");
        Game.press(game.mc.f_91080_, "1. Distance");
        Game.press(game.mc.f_91080_, "Done");
        Game.press(game.mc.f_91080_, "Line of the day...");
        Game.press(game.mc.f_91080_, "Quotes: OFF");
        String saved = Files.readString(dir.resolve("config/brilemex_recap.properties"));
        assertTrue(saved.contains("card_style=tarot\n") && saved.contains("stats=mobs,mined,crafted,deaths,xp\n")
                && saved.contains("line_categories=funny,cozy,quotes\n"), saved);
        // Done on the saying page goes back to the settings screen and leaves the lines unloaded;
        // a second Done returns to the parent screen.
        Game.press(game.mc.f_91080_, "Done");
        assertInstanceOf(SettingsScreen.class, game.mc.f_91080_);
        assertFalse(Lines.loaded());
        Game.press(game.mc.f_91080_, "Done");
        assertSame(parent, game.mc.f_91080_);
    }

    @Test
    void cardDrawing_everyStyleDrawsItsFrameAndText() {
        Game game = new Game(dir).join();
        game.custom("walk_one_cm", 30_000);
        game.dawn();
        // The title text is drawn first in every style; Classic draws no texture, the advancement
        // style uses the game's toast texture, and each other style uses the mod's own frame named
        // by its key.
        for (Settings.Style style : Settings.Style.values()) {
            Settings.style = style;
            GuiGraphics g = game.frame();
            assertEquals("Day 1", g.texts.get(0).text());
            String frame = switch (style) {
                case CLASSIC -> null;
                case ADVANCEMENT -> "minecraft:textures/gui/toasts.png";
                default -> "brilemex_recap:textures/gui/" + style.key + "_frame.png";
            };
            assertEquals(frame, g.blits.isEmpty() ? null : g.blits.get(0).texture().toString());
        }
    }

    @Test
    void configScreen_openedThroughTheRegisteredFactory() {
        Game game = new Game(dir).join();
        Screen parent = new SettingsScreen(null);
        // The factory the mod registered is called as Forge's mod list does, and Done on its
        // screen returns to the parent passed in.
        Screen screen = ModLoadingContext.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(game.mc, parent);
        game.mc.m_91152_(screen);
        assertInstanceOf(SettingsScreen.class, screen);
        Game.press(screen, "Done");
        assertSame(parent, game.mc.f_91080_);
    }
}
