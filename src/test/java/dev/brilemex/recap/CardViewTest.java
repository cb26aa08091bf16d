/*
 * Tests CardView's layout, line list and slide with one shared Font, after each test's settings
 * are reset by Game.defaults. The layout helper sets the stat list, builds day 1's lines with
 * every stat at 5, then asks CardView.layout where the card goes on a given screen and how its
 * lines split into columns, rows and pages, with an optional saying. The tests check the place for
 * each position, how offsets are kept on screen, the grid for narrow and wide screens, the quote's
 * wrap and where the slide starts and ends.
 */
package dev.brilemex.recap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Where the card sits, how its lines are laid out, the quote's wrap and the slide. */
class CardViewTest {
    /**
     * One font for all tests, so the wrap check measures text with the same widths the layout
     * used.
     */
    static final Font FONT = new Font();

    @BeforeEach
    void defaults() {
        // Settings are static fields, so without this reset a position, compact flag or offset set
        // by an earlier test would carry over.
        Game.defaults();
    }

    /**
     * Settings.stats is written before CardView.lines is called, so the list passed in decides
     * which lines are built.
     */
    static CardView.Layout layout(List<Stat> stats, int screenW, int screenH, Lines.Picked saying) {
        Settings.stats = stats;
        List<CardView.Line> lines = CardView.lines(LinesTest.day(1, fives()), Settings.compact);
        return CardView.layout(FONT, Component.m_237113_("Day 1"), lines, Settings.compact,
                CardView.lookOf(Settings.style), screenW, screenH, saying);
    }

    /**
     * Every stat is non-zero, so no line is dropped under the default onlyNonZero setting and the
     * line count equals the stat count.
     */
    static Map<Stat, Long> fives() {
        Map<Stat, Long> v = new EnumMap<>(Stat.class);
        for (Stat s : Stat.values()) v.put(s, 5L);
        return v;
    }

    @Test
    void everyPositionKeepsTheCardOnScreenAtItsPlace() {
        // Expected places on a 427 x 240 screen: centred positions at x (427 - w) / 2, left ones
        // at 6, right ones at 427 - w - 6; top ones at y 30, middle ones centred, bottom ones at
        // 240 - 52 - h.
        for (Settings.Position p : Settings.Position.values()) {
            Settings.position = p;
            CardView.Layout l = layout(Settings.DEFAULT_STATS, 427, 240, null);
            int x = p.center() ? (427 - l.w()) / 2 : p.left() ? 6 : 427 - l.w() - 6;
            int y = p.name().startsWith("TOP") ? 30 : p.name().startsWith("MIDDLE") ? (240 - l.h()) / 2 : 240 - 52 - l.h();
            assertEquals(List.of(x, y), List.of(l.x(), l.y()), p.name());
        }
        // Offsets far past the screen are held in: the card ends 2 px from the right edge and 2 px
        // from the top, whatever its size.
        Settings.offsetX = 5000;
        Settings.offsetY = -5000;
        CardView.Layout l = layout(Settings.DEFAULT_STATS, 427, 240, null);
        assertEquals(List.of(427 - l.w() - 2, 2), List.of(l.x(), l.y()));
    }

    @Test
    void linesFillColumnsThenPages() {
        // Compact mode lays the five default lines out as 2 columns of 3 rows; detailed mode gives
        // 1 column of 5 rows, both on one page.
        Settings.compact = true;
        CardView.Layout compact = layout(Settings.DEFAULT_STATS, 427, 240, null);
        assertEquals(List.of(2, 3, 1), List.of(compact.cols(), compact.rows(), compact.pages()));
        Settings.compact = false;
        CardView.Layout detailed = layout(Settings.DEFAULT_STATS, 427, 240, null);
        assertEquals(List.of(1, 5, 1), List.of(detailed.cols(), detailed.rows(), detailed.pages()));
        // With every stat on, an 854-wide screen fits 2 columns of 9 rows on one page, while a
        // 300-wide screen fits only 1 column, so the same lines need a second page of 9 rows.
        List<Stat> all = List.of(Stat.values());
        CardView.Layout wide = layout(all, 854, 240, null);
        assertEquals(List.of(2, 9, 1), List.of(wide.cols(), wide.rows(), wide.pages()));
        CardView.Layout narrow = layout(all, 300, 240, null);
        assertEquals(List.of(1, 9, 2), List.of(narrow.cols(), narrow.rows(), narrow.pages()));
        Settings.stats = all;
        // Only the two non-zero stats make lines, and maxLines of 3 cuts the all-fives list to
        // three lines.
        assertEquals(2, CardView.lines(LinesTest.day(1, Map.of(Stat.MOBS, 1L, Stat.XP, 2L)), false).size());
        Settings.maxLines = 3;
        assertEquals(3, CardView.lines(LinesTest.day(1, fives()), false).size());
    }

    @Test
    void theQuoteWrapsToTheCardInSixLinesAndItsAuthor() {
        // Eighty words of text, far too long for one line, so the wrap is forced up to its
        // six-line limit.
        String text = "word ".repeat(80).trim();
        CardView.Layout l = layout(Settings.DEFAULT_STATS, 427, 240,
                new Lines.Picked("q", "quotes", "any", 0, text, "Seneca"));
        // Six wrapped quote lines plus the author line make seven; the height is 26 + 4 rows of 14
        // + 6 + 7 saying lines of 10 = 158, and the fifth stat line goes to a second page.
        assertEquals(7, l.said().size());
        assertEquals("- Seneca", l.said().get(6).text());
        // Each wrapped line has to measure at most the card width less 12 in the test font.
        for (var line : l.said()) assertTrue(FONT.m_92895_(line.text()) <= l.w() - 12, line.text());
        // The quote's height is taken from the rows: four of the five fit beside it.
        assertEquals(List.of(4, 2, 26 + 4 * 14 + 6 + 7 * 10), List.of(l.rows(), l.pages(), l.h()));
    }

    @Test
    void theCardSlidesInFromItsOwnEdge() {
        // One right, one left and one centred position, so each of the three slide directions is
        // checked.
        for (Settings.Position p : List.of(Settings.Position.TOP_RIGHT, Settings.Position.MIDDLE_LEFT, Settings.Position.TOP_CENTER)) {
            Settings.position = p;
            CardView.Layout l = layout(Settings.DEFAULT_STATS, 427, 240, null);
            // The third argument at 0 gives the slide's start and at 10 its resting point, which
            // must equal the layout's x and y.
            float[] start = CardView.slide(l, 427, 0, 240, false), rest = CardView.slide(l, 427, 10, 240, false);
            // Centred cards start above the screen at y -h, left ones at x -w - 2, right ones at x
            // 427, just past the right edge.
            float[] out = p.center() ? new float[] {l.x(), -l.h()} : p.left() ? new float[] {-l.w() - 2, l.y()} : new float[] {427, l.y()};
            assertEquals(List.of(out[0], out[1], (float) l.x(), (float) l.y()), List.of(start[0], start[1], rest[0], rest[1]), p.name());
        }
    }
}
