/*
 * Tests how Settings.load reads config/brilemex_recap.properties under a temporary game folder. A
 * missing file is created with the defaults, and bad values are skipped or held in range without
 * the file being rewritten. An unparseable file leaves the defaults, and changes saved with
 * setStyle and changed load back. Game.defaults resets the static fields before each test.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** config/brilemex_recap.properties: a missing, a broken and a changed file. */
class SettingsTest {
    @TempDir Path dir;
    Path file;

    @BeforeEach
    void fresh() {
        Game.defaults();
        file = dir.resolve("config/brilemex_recap.properties");
    }

    @Test
    void missingFileIsWrittenWithTheDefaults() throws Exception {
        Settings.load(dir);
        String text = Files.readString(file);
        // The defaults written include the five stats and both line categories.
        assertTrue(text.contains("\nstats=distance,mobs,mined,crafted,deaths\n") && text.contains("\nline_categories=funny,cozy\n"));
    }

    @Test
    void brokenValuesKeepTheCurrentOnesOrAreHeldInRange() throws Exception {
        Files.createDirectories(file.getParent());
        String broken = "card_style=neon\nposition=Middle_Left\nstats=xp,bogus,xp,mobs\nmax_lines=99\nscale=1.3\n"
                + "seconds=abc\noffset_x=-9999\nonly_nonzero=yes\nline_categories=quotes,sad\nline_chance=500\n";
        Files.writeString(file, broken);
        Settings.load(dir);
        // neon is unknown so CLASSIC stays, Middle_Left matches MIDDLE_LEFT, bogus and the second
        // xp are dropped, and 99 lines becomes the stat count. Scale 1.3 becomes 1.5, abc leaves
        // 12 seconds, -9999 becomes -2000, yes is not read as true, sad is dropped and 500 becomes
        // 100.
        assertEquals(List.of(Settings.Style.CLASSIC, Settings.Position.MIDDLE_LEFT, List.of(Stat.XP, Stat.MOBS),
                        Stat.values().length, 1.5f, 12, -2000, false, Set.of("quotes"), 100),
                List.of(Settings.style, Settings.position, Settings.stats, Settings.maxLines, Settings.scale,
                        Settings.seconds, Settings.offsetX, Settings.onlyNonZero, Settings.lineCategories,
                        Settings.lineChance));
        // The file keeps exactly what was written, bad values included.
        assertEquals(broken, Files.readString(file));
    }

    @Test
    void unreadableFileGivesTheDefaultsAndIsKept() throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "bad=\\uZZZZ\ncard_style=map\n");
        Settings.load(dir);
        assertEquals(Settings.Style.CLASSIC, Settings.style);
        // The unreadable file is not overwritten.
        assertEquals("bad=\\uZZZZ\ncard_style=map\n", Files.readString(file));
    }

    @Test
    void changedValuesAreSavedAndReadBack() {
        Settings.load(dir);
        Settings.setStyle(dir, Settings.Style.COZY);
        Settings.lineCategories.clear();
        // changed saves the cleared categories; Game.defaults then resets the fields, so the
        // values checked must come back from the file.
        Settings.changed(dir);
        Game.defaults();
        Settings.load(dir);
        assertEquals(List.of(Settings.Style.COZY, Set.of()), List.of(Settings.style, Settings.lineCategories));
    }
}
