/*
 * Runs the demo with its property set, acting as the server by hand each tick: the clock moves on,
 * holding forward adds sprint distance, and time and damage commands the mod sends change the
 * clock or credit a kill. The loop ends when the mod stops the game or after 5000 ticks, then
 * checks the backup answer, the commands sent, the last card and the screenshots.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.BackupConfirmScreen;

/** The demo run, in its own JVM: the property is read when Forge loads the mod. */
class DemoTest {
    @TempDir Path dir;

    @Test
    void demo_skipsTheBackupPromptPlaysItsStepsAndStops() {
        // Has to come before the first Game, whose static initializer loads the mod and so reads
        // the property.
        System.setProperty("brilemex_recap.demo", "true");
        Game game = new Game(dir);
        List<Boolean> backup = new ArrayList<>();
        // Records the backup choice the mod makes; the test expects a single false, and the
        // callback closes the screen as the game would.
        game.mc.m_91152_(new BackupConfirmScreen((b, erase) -> {
            backup.add(b);
            game.mc.m_91152_(null);
        }));
        List<String> commands = game.player.f_108617_.commands;
        String cardAtStop = "";
        for (int t = 0, read = 0; game.mc.running && t < 5000; t++) {
            // The server: the clock runs, and the commands act where the card needs it.
            game.level.dayTime++;
            // Sprinting while forward is held adds 28 cm a tick, the only distance the demo's card
            // can show.
            if (game.mc.f_91066_.f_92085_.down) game.custom("sprint_one_cm", 28);
            for (; read < commands.size(); read++) {
                String[] c = commands.get(read).split(" ");
                // A "time set N" command moves the clock to N; a damage command's type= filter
                // names the mob credited with one kill.
                if (c[0].equals("time")) game.level.dayTime = Long.parseLong(c[2]);
                if (c[0].equals("damage")) game.kill(c[1].replaceAll(".*type=([a-z]+).*", "$1"), 1);
            }
            game.ticks(1);
            // Read every tick, so after the loop it holds the card that was on screen when the
            // game stopped.
            cardAtStop = game.card();
        }
        assertFalse(game.mc.running);
        assertEquals(List.of(false), backup);
        assertNull(game.mc.f_91080_);
        assertTrue(commands.containsAll(List.of("gamemode survival", "time set 22000", "time set 23950", "gamemode creative")));
        // The demo's card names day 1, 45 m travelled and 8 mobs with 6 zombies on top.
        assertTrue(cardAtStop.startsWith("Day 1\nTravelled 45 m\nDefeated 8 mobs, most of all Zombie (6)\n"), cardAtStop);
        // Screenshots land in the game directory's screenshots folder.
        for (String shot : List.of("demo-gif-00.png", "demo-gif-35.png", "demo-01-cartao.png"))
            assertTrue(Files.exists(dir.resolve("screenshots").resolve(shot)), shot);
    }
}
