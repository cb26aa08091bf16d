/*
 * Turns one day's recap card into stat lines, fits them into a layout on a screen shrunk by the
 * card scale, and draws the card with an animated slide. draw is the entry point: it picks a Look
 * from the style setting, builds lines, hands them to layout (which wraps the quote and chooses
 * columns, rows and pages), then asks slide for the animated position and applies it as a pose
 * translation. Framed looks are drawn by frame, which nine-slices a texture or the toast atlas,
 * and then by effects; the plain look fills rectangles instead. Settings and DayRecap statics are
 * read on every call, so layout and drawing in one frame use the same values.
 */
package dev.brilemex.recap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The HUD card <i>renderer</i>: builds the line model for one card and draws it
 * — the layout coordinates, the look table, the frame/effects/page drawing. It
 * holds no card state; {@link DayRecap} owns the buffered card and the motion
 * samples.
 */
final class CardView {

    /** One stat line. {@code stat} is null for the empty-day placeholder. */
    record Line(Stat stat, ItemStack icon, Component text) {}

    /**
     * The card's look, picked from {@link Settings.Style}: which frame texture,
     * its native size and border, how edges/corners tile, the padding, and the
     * colors/icon. {@code frame == null} means drawn natively (plain slab).
     */
    record Look(ResourceLocation frame, int size, int border, boolean tileEdges, boolean tileCenter,
                int pad, int title, boolean titleShadow,
                int text, boolean textShadow, int divider, ItemStack titleIcon) {
        /** Quote color: a dark brown on the map's ink, otherwise a pale lilac with the text's alpha. */
        int saying() { return (text == 0xFF3A2614) ? 0xFF6A4A2A : 0xC8C0D8 | ~0xFFFFFF & text; }
    }

    private static final ResourceLocation TAROT_FRAME = tex("tarot_frame");
    /** Turning-card frames for the tarot flip. */
    private static final ResourceLocation[] TURN = {
            tex("tarot_card_0"), tex("tarot_card_1"), tex("tarot_card_2"), tex("tarot_card_3")};
    /** Mojang's own toast: body corner 4px, at 160x32 in the 256px toasts atlas. */
    private static final ResourceLocation TOAST = new ResourceLocation("minecraft:textures/gui/toasts.png");
    /** Toast title colors: yellow, and pink for high-tier quotes. */
    static final int TOAST_YELLOW = 0xFFFFFF00;
    static final int TOAST_PINK = 0xFFFF88FF;
    private static final int GOLD = 0xFFE6AA32;
    private static final int GOLD_LIGHT = 0xFFFFE482;
    /** Bottom cards keep this much room free so the card hangs above the hotbar. */
    private static final int BOTTOM_RESERVE = 52;
    /** Upper bound of the top anchor. */
    private static final int TOP = 40;

    private CardView() {}

    /**
     * Builds a path in the mod's gui texture folder, e.g. tex("map_frame") gives
     * "brilemex_recap:textures/gui/map_frame.png".
     */
    private static ResourceLocation tex(String name) {
        return new ResourceLocation("brilemex_recap:textures/gui/" + name + ".png");
    }

    /** Side length of a quote's image. */
    private static final int IMAGE = 16;

    /**
     * Arguments in order: frame, size, border, tileEdges, tileCenter, pad, title, titleShadow,
     * text, textShadow, divider, titleIcon. Only CLASSIC has a null frame, which makes draw fill a
     * slab instead of calling frame. TAROT uses a 16px texture with a 6px rim, leaving a 4px
     * middle that is stretched. ARCANE, MAP and COZY use 32px with an 8px rim and tile their
     * edges. Only MAP also tiles the centre. The switch has no default, so a new Style needs its
     * own case here.
     */
    static Look lookOf(Settings.Style s) {
        return switch (s) {
            case CLASSIC -> new Look(null, 0, 0, false, false, 0, 0xFFFFC83C, true, 0xFFFFFFFF, false, 0, null);
            case TAROT -> new Look(TAROT_FRAME, 16, 6, false, false, 6, 0xFFFFC83C, true, 0xFFF4EEDC, false, 0x90E6AA32, null);
            case ARCANE -> new Look(tex("arcane_frame"), 32, 8, true, false, 8, 0xFFFFD27A, true, 0xFFEDE4FF, false, 0xA0C9A0FF, new ItemStack(Items.f_151049_));
            case MAP -> new Look(tex("map_frame"), 32, 8, true, true, 8, 0xFF8A2E16, false, 0xFF3A2614, false, 0xFF7A5230, new ItemStack(Items.f_42522_));
            case COZY -> new Look(tex("cozy_frame"), 32, 8, true, false, 8, 0xFFFFC266, true, 0xFFF8EBD8, false, 0x90FFC864, new ItemStack(Items.f_42781_));
            // Vanilla's advancement toast, drawn as itself
            case ADVANCEMENT -> new Look(TOAST, 32, 4, false, false, 6, TOAST_YELLOW, false, 0xFFFFFFFF, false, 0xFF555555, new ItemStack(Items.f_42524_));
        };
    }

    /** The card's lines for the chosen stats. */
    static List<Line> lines(DayRecap.Card card, boolean compact) {
        // Walks Settings.stats in its configured order, so line order follows that list. A stat
        // missing from the card's values counts as 0.
        List<Line> out = new ArrayList<>();
        for (Stat s : Settings.stats) {
            long v = card.values().getOrDefault(s, 0L);
            // With onlyNonZero set, zero and negative totals are dropped.
            if (Settings.onlyNonZero && v <= 0) continue;
            out.add(new Line(s, s.icon(), compact ? shortText(s, card, v) : text(s, card, v)));
        }
        // A maxLines of 0 or less means no cap. Otherwise the head is copied out of the subList
        // view, e.g. eight lines with maxLines 5 keep the first five.
        if (Settings.maxLines > 0 && out.size() > Settings.maxLines) out = new ArrayList<>(out.subList(0, Settings.maxLines));
        return out;
    }

    /** The full text of one stat line. */
    private static Component text(Stat s, DayRecap.Card card, long v) {
        // The switch has no default, so every Stat constant needs a case here or the switch
        // expression will not compile.
        return switch (s) {
            case DISTANCE -> {
                // Below 100_000 the value is divided by 100 as a whole number. At or above it, the
                // value is divided by 100_000.0 with one decimal, and Locale.ROOT always uses '.'
                // as the separator. For example, 45_000 gives 450 for walked_m, and 250_000 gives
                // "2.5" for walked.
                MutableComponent t = v < 100_000
                        ? Component.m_237110_("card.brilemex_recap.walked_m", v / 100)
                        : Component.m_237110_("card.brilemex_recap.walked", String.format(Locale.ROOT, "%.1f", v / 100_000.0));
                // The riding part is added only when rideCm is at least 1000 and still below the
                // total.
                if (card.rideCm() >= 1000 && card.rideCm() < v)
                    t.m_7220_(Component.m_237110_("card.brilemex_recap.riding", Stat.distance(card.rideCm())));
                yield t;
            }
            // Without a top mob, only the count is shown. Otherwise the topMob id string is parsed
            // as a ResourceLocation, looked up in a built-in registry, and its name is passed
            // together with topMobKills.
            case MOBS -> card.topMob() == null ? Component.m_237110_("card.brilemex_recap.fought", v)
                    : Component.m_237110_("card.brilemex_recap.fought_top", v,
                    BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(card.topMob())).m_20676_(),
                    card.topMobKills());
            // MINED and ORES both append the same topOre and topOreCount.
            case MINED -> withTop(Component.m_237110_("card.brilemex_recap.mined", v),
                    card.topOre(), card.topOreCount());
            case ORES -> withTop(Component.m_237110_("card.brilemex_recap.ores", v),
                    card.topOre(), card.topOreCount());
            case PLACED -> Component.m_237110_("card.brilemex_recap.placed", v);
            case CRAFTED -> Component.m_237110_("card.brilemex_recap.crafted", v);
            case FISH -> Component.m_237110_("card.brilemex_recap.fish", v);
            case DAMAGE_TAKEN -> Component.m_237110_("card.brilemex_recap.damage_taken", Stat.hearts(v));
            case DAMAGE_DEALT -> Component.m_237110_("card.brilemex_recap.damage_dealt", Stat.hearts(v));
            case DEATHS -> Component.m_237110_("card.brilemex_recap.deaths", v);
            case XP -> {
                MutableComponent t = Component.m_237110_("card.brilemex_recap.xp", v);
                if (card.levels() > 0) t.m_7220_(Component.m_237110_("card.brilemex_recap.levels", card.levels()));
                yield t;
            }
            case ADVANCEMENTS -> Component.m_237110_("card.brilemex_recap.advancements", v);
            case BIOMES -> Component.m_237110_("card.brilemex_recap.biomes", v, biomeNames(card.biomes()));
            case SLEEPS -> Component.m_237110_("card.brilemex_recap.sleeps", v);
            case EATEN -> Component.m_237110_("card.brilemex_recap.eaten", v);
            // HEIGHT ignores v and shows the card's highest and lowest Y.
            case HEIGHT -> Component.m_237110_("card.brilemex_recap.height", card.maxY(), card.minY());
            case TIME -> Component.m_237110_("card.brilemex_recap.time", Stat.minutes(v));
        };
    }

    /**
     * Compact lines use the "short.brilemex_recap.<key>" family of keys. DISTANCE alone is a literal
     * string from Stat.distance, with no key.
     */
    private static Component shortText(Stat s, DayRecap.Card card, long v) {
        String key = "short.brilemex_recap." + s.key;
        return switch (s) {
            case DISTANCE -> Component.m_237113_(Stat.distance(v));
            case DAMAGE_TAKEN, DAMAGE_DEALT -> Component.m_237110_(key, Stat.hearts(v));
            case HEIGHT -> Component.m_237110_(key, card.maxY(), card.minY());
            case TIME -> Component.m_237110_(key, Stat.minutes(v));
            default -> Component.m_237110_(key, v);
        };
    }

    /** Append the most-mined block and its count, when there is one. */
    private static MutableComponent withTop(MutableComponent t, String block, int count) {
        // With no block, or a count of 0, t is returned unchanged.
        if (block != null && count > 0)
            t.m_7220_(Component.m_237110_("card.brilemex_recap.top",
                    BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(block)).m_49954_(), count));
        return t;
    }

    /** The card's biome list as readable names, capped so it stays one line. */
    private static Component biomeNames(List<String> biomes) {
        // Shows at most three biomes, each from the key "biome.<namespace>.<path>", joined by ",
        // ". More than three adds ", ...", so five biomes read "a, b, c, ...". An empty list gives
        // an empty component.
        MutableComponent t = Component.m_237119_();
        for (int i = 0; i < biomes.size() && i < 3; i++) {
            ResourceLocation id = new ResourceLocation(biomes.get(i));
            if (i > 0) t.m_130946_(", ");
            t.m_7220_(Component.m_237115_("biome." + id.m_135827_() + "." + id.m_135815_()));
        }
        if (biomes.size() > 3) t.m_130946_(", ...");
        return t;
    }

    /**
     * Everything draw needs to place rows and the quote. said holds the quote already wrapped, so
     * draw never wraps it again.
     */
    record Layout(int x, int y, int w, int h, int cols, int rows, int pages, int colW, int lineH, int textW,
                  List<FormattedCharSequence> said) {}

    /** The quote's text line, optionally tagged with its category, stat and tier; quoted when it has an author. */
    static Component sayingText(Lines.Picked p) {
        // The bracketed tag, built from the pick's category, stat and tier, is added only when
        // Settings.lineTag is set. It is appended unstyled, and only the quote part is italic.
        MutableComponent t = Component.m_237119_();
        if (Settings.lineTag)
            t.m_7220_(Component.m_237113_("[" + p.category() + " " + p.stat() + " t" + p.tier() + "] "));
        return t.m_7220_(Component.m_237113_(p.author() == null ? p.text() : "\u201C" + p.text() + "\u201D")
                .m_130940_(ChatFormatting.ITALIC));
    }

    /** The quote wrapped the way the card draws it, capped at six lines plus the author line. */
    static List<FormattedCharSequence> wrapSaying(Font font, Lines.Picked p, int width) {
        // Copied into a mutable list because the author line may be appended. Six wrapped lines
        // plus the author line makes at most seven entries.
        List<FormattedCharSequence> out = new ArrayList<>(font.m_92923_(sayingText(p), width));
        if (out.size() > 6) out = new ArrayList<>(out.subList(0, 6));
        if (p.author() != null) out.add(Component.m_237113_("- " + p.author()).m_7532_());
        return out;
    }

    /** Geometry for the whole card, so drawing and sliding agree. */
    static Layout layout(Font font, Component title, List<Line> lines, boolean compact, Look look,
                         int screenW, int screenH, Lines.Picked saying) {
        int pad = look.pad();
        // Row height is 12 in compact mode and 14 otherwise. draw spaces its rows by the same
        // lineH.
        int lineH = compact ? 12 : 14;

        // Size from actual font metrics so localized/scaled text is never clipped:
        // wide enough for the title row, for the widest text line, and for the
        // card's actual column count.
        int titleX = look.frame() == null ? 8 : 22;
        // Title row width: the title's start, its text, an 8px gap and 18px kept for the page
        // counter.
        int titleW = titleX + font.m_92852_(title) + 8 + 18;   // ...+ gap + page number
        int textW = 0;
        for (Line l : lines) textW = Math.max(textW, font.m_92852_(l.text()));
        int iconW = compact ? 16 : 22;
        // Cap the column to what the screen can hold beside the padding, so the
        // card shrinks instead of running off-edge.
        int availW = screenW - 4;
        // Text is never narrower than 40, e.g. screenW 480, pad 8 and iconW 22 give 476 - 16 - 22
        // - 10 = 428 at most.
        int maxTextW = Math.max(40, availW - 2 * pad - iconW - 10);
        textW = Math.min(textW, maxTextW);
        int colW = iconW + textW + (compact ? 10 : 8);
        // All vertical budgeting starts from topOf, so bottom cards still leave BOTTOM_RESERVE
        // below them.
        int top = topOf(screenH);

        // Height left between the top anchor and the bottom reserve; positions
        // not anchored at the top also get the top margin back.
        int availH = Math.max(40, screenH - top - BOTTOM_RESERVE
                + ((Settings.position != Settings.Position.TOP_RIGHT && Settings.position != Settings.Position.TOP_LEFT
                && Settings.position != Settings.Position.TOP_CENTER) ? top - 4 : 0));
        // n is at least 1, so an empty list is sized like one line.
        int n = Math.max(1, lines.size());
        int minW = look.frame() == null ? 176 : 164;

        // Pre-wrap the quote of the day to the width the card would get, so its
        // height counts when fitting the rows.
        List<FormattedCharSequence> said = List.of();
        int sayH = 0;
        int imgW = saying != null && saying.image() != null ? IMAGE + 4 : 0;
        if (saying != null) {
            // First wrap estimates the card width before the column count is known, so that the
            // quote's height can be taken off the rows that fit.
            int wrapW = Math.max(minW, Math.max(titleW, (compact ? 6 : 0) + (compact && n > 1 ? 2 : 1) * colW)) - 2 * 6 - imgW;
            said = wrapSaying(font, saying, Math.max(60, Math.min(wrapW, availW - 2 * pad - 12 - imgW)));
            sayH = sayingHeight(said, imgW);
        }

        // Example: availH 185, pad 8, no quote gives (185 - 16 - 26) / 14 = 10 rows.
        int rowsFit = Math.max(1, (availH - 2 * pad - 26 - sayH) / lineH);
        int cols = compact && n > 1 ? 2 : 1;
        // 14 non-compact lines with 10 rows fitting switch to two columns.
        if (!compact && n > rowsFit) cols = 2;             // wrap to fit the screen
        // Back to one column when two don't fit the screen width.
        if (cols == 2 && Math.max(minW, 6 + 2 * colW) + 2 * pad > availW) cols = 1;
        // Rows are the smaller of what fits and the lines per column. In the example, 2 columns
        // give min(10, 7) = 7 rows and one page. If the width check drops back to one column, the
        // result is 10 rows and (14 + 9) / 10 = 2 pages. rows is always at least 1, so rows * cols
        // is never zero.
        int rows = Math.min(rowsFit, (n + cols - 1) / cols);
        int pages = (n + rows * cols - 1) / (rows * cols);

        int contentW = Math.max(Math.max(minW, titleW), (compact ? 6 : 0) + cols * colW);
        // w never exceeds screenW - 4, so the x clamp below always has room for a 2px margin.
        int w = Math.min(availW, contentW + 2 * pad);
        if (saying != null) {   // re-wrap to the width actually granted
            // Second wrap uses the width actually granted, so the drawn quote matches w. The
            // height is recomputed from it.
            said = wrapSaying(font, saying, Math.max(60, w - 2 * pad - 12 - imgW));
            sayH = sayingHeight(said, imgW);
        }
        // Example: 7 rows of 14, pad 8, no quote: 26 + 98 + 16 = 140.
        int h = (compact ? 24 : 26) + lineH * rows + 2 * pad + sayH;

        Settings.Position p = Settings.position;
        int x = p.center() ? (screenW - w) / 2 : (p.left() ? 6 : screenW - w - 6);
        int y = switch (p) {
            case TOP_RIGHT, TOP_LEFT, TOP_CENTER -> top;
            case MIDDLE_RIGHT, MIDDLE_LEFT -> (screenH - h) / 2;
            // Bottom cards end BOTTOM_RESERVE above the screen's bottom edge.
            case BOTTOM_RIGHT, BOTTOM_LEFT -> screenH - BOTTOM_RESERVE - h;
        };
        // The offsets are applied after anchoring and then clamped to a 2px margin. A card taller
        // than the screen ends up at y = 2.
        x = Math.max(2, Math.min(screenW - w - 2, x + Settings.offsetX));
        y = Math.max(2, Math.min(screenH - h - 2, y + Settings.offsetY));
        return new Layout(x, y, w, h, cols, rows, pages, colW, lineH, textW, said);
    }

    /** The quote's height: ten per line, at least the image's height when there is one. */
    private static int sayingHeight(List<FormattedCharSequence> said, int imgW) {
        // Example: two lines with an image give 6 + max(20, 18) = 26. Only the image's 18 counts
        // when it is taller than the text.
        return 6 + Math.max(10 * said.size(), imgW > 0 ? IMAGE + 2 : 0);
    }

    /**
     * An eighth of the height, kept within 4..40, e.g. 240 gives 30 and 480 gives 40.
     */
    private static int topOf(int screenH) { return Math.min(TOP, Math.max(4, screenH / 8)); }

    /**
     * Slide reveal/dismiss from the card's screen edge. Legacy motion is linear
     * and snaps to whole pixels; otherwise the slide is eased and kept fractional.
     */
    static float[] slide(Layout l, int sw, float t, int showTicks, boolean legacy) {
        // in ramps over the first 10 ticks and out over the last 10, so p is 0 at both ends and 1
        // in between. Example: t = 5 of 200 gives in 0.5, out 1, p 0.5.
        float in = Math.min(1f, t / 10f), out = Math.min(1f, (showTicks - t) / 10f);
        float p = Math.max(0f, Math.min(in, out));
        // Smoothstep keeps 0.5 at 0.5 but bends the ends, e.g. 0.25 becomes 0.15625.
        if (!legacy) p = p * p * (3 - 2 * p);   // smoothstep ease
        float x = l.x(), y = l.y();
        Settings.Position pos = Settings.position;
        // At p = 0, y becomes -h, just above the top. A left card ends at x = -w - 2, and a right
        // card at x = sw, just past the edge.
        if (pos.center()) y -= (y + l.h()) * (1 - p);            // up off the top
        else if (pos.left()) x -= (x + l.w() + 2) * (1 - p);     // out the left
        else x += (sw - x) * (1 - p);                            // out the right
        // The legacy int cast truncates toward zero, giving whole pixels.
        return legacy ? new float[]{(int) x, (int) y} : new float[]{x, y};
    }

    /** Draw the card at flow time {@code time} (ticks + subtick), scaled by the card scale setting. */
    static void draw(GuiGraphics g, int width, int height, DayRecap.Card card, int shown, float time, int showTicks) {
        // shown is the whole tick count used for paging, flips and sparks, and time adds the
        // subtick for smooth motion.
        Minecraft client = Minecraft.m_91087_();
        Font font = client.f_91062_;
        // Lay out on a canvas shrunk by the card scale, then scale the pose up.
        float s = Settings.scale;
        // Example: width 960 at scale 2 gives a 480-wide canvas. After the pose is scaled, the
        // card fills the real screen at double size.
        int sw = (int) (width / s), sh = (int) (height / s);
        Look look = lookOf(Settings.style);
        boolean compact = Settings.compact;
        List<Line> lines = lines(card, compact);
        // The placeholder has a null stat. Without it, layout would get no text widths and no rows
        // to draw.
        if (lines.isEmpty()) lines = List.of(new Line(null, ItemStack.f_41583_, Component.m_237115_("card.brilemex_recap.nothing")));

        Component title = Component.m_237110_(card.soFar() ? "card.brilemex_recap.title_so_far" : "card.brilemex_recap.title", card.day());
        // card.line() is the quote. When it is null, layout leaves said empty and no quote block
        // is drawn.
        Layout l = layout(font, title, lines, compact, look, sw, sh, card.line());

        // The card slides in/out from its own edge (top: up; elsewhere: out the side).
        float[] at = slide(l, sw, time, showTicks, DayRecap.legacyMotion);
        int x = l.x(), y = l.y();
        // For each frame, records the time and both the stepped legacy and the eased positions.
        // These are multiplied by the card scale and a factor read from the client window, so the
        // two motions can be compared in the same units.
        if (DayRecap.samples != null) {   // one motion sample per frame
            double px = s * client.m_91268_().m_85449_();
            float[] before = slide(l, sw, shown, showTicks, true);
            float[] now = slide(l, sw, time, showTicks, false);
            DayRecap.samples.add(new double[]{System.nanoTime(),
                    before[0] * px, now[0] * px, before[1] * px, now[1] * px});
        }
        // Scales first, then translates by the slide offset in canvas units. Everything below
        // draws at the layout's resting coordinates, and the pop at the end must match this push.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280168_().m_252880_(at[0] - x, at[1] - y, 0f);
        int w = l.w(), h = l.h(), pad = look.pad();
        int cx = x + pad, cy = y + pad;
        Settings.Style style = Settings.style;

        if (look.frame() == null) {
            // Classic: a translucent backing + accent bar.
            g.m_280509_(x, y, x + w, y + h, 0xE0141820);
            g.m_280509_(x, y, x + w, y + 2, 0xFFFFC83C);
            g.m_280614_(font, title, x + 8, y + 7, look.title(), true);
        } else {
            frame(g, look, x, y, w, h);
            // In legacy motion the effects get the whole tick, so they step once per tick instead
            // of gliding.
            effects(g, style, x, y, w, h, shown, DayRecap.legacyMotion ? shown : time);
            if (style == Settings.Style.TAROT) {
                // Flip frames on the tick clock, turning in and back out.
                int t = Math.min(shown, showTicks - shown);
                // (t - 3) / 2 clamped to 0..3: t up to 4 gives frame 0, 5 and 6 give 1, 7 and 8
                // give 2, and 9 or more give 3.
                int frame = Math.max(0, Math.min(TURN.length - 1, (t - 3) / 2));
                CardBlit.blit(g, TURN[frame], cx + 5, cy + 3, 9f, 10f, 15, 13, 15, 13, 32, 32);
            } else {                                                 // the theme's own head
                icon(g, look.titleIcon(), cx + 5, cy + 3);
            }
            int titleColor = look.title();
            // Only the ADVANCEMENT look switches its title color, and only when the quote's tier
            // is at least 4.
            if (style == Settings.Style.ADVANCEMENT && card.line() != null && card.line().tier() >= 4) titleColor = TOAST_PINK;
            g.m_280614_(font, title, cx + 22, cy + 6, titleColor, look.titleShadow());
            divider(g, style, cx + 6, cy + 18, x + w - pad - 6, look.divider());
        }

        // "1/2" page counter when the card has more lines than fit on screen.
        int page = l.pages() > 1 ? (shown / Math.max(40, (showTicks - 20) / l.pages())) % l.pages() : 0;
        if (l.pages() > 1) {
            String pg = (page + 1) + "/" + l.pages();
            g.m_280614_(font, Component.m_237113_(pg), x + w - pad - 6 - font.m_92895_(pg),
                    look.frame() == null ? y + 7 : cy + 6, look.title(), look.titleShadow());
        }

        int perPage = l.rows() * l.cols();
        // Skips the rows and columns shown on earlier pages.
        int first = page * perPage;
        int ly0 = cy + (compact ? 21 : 22);
        for (int i = first; i < lines.size() && i < first + perPage; i++) {
            int k = i - first;
            // Fills column by column: with 7 rows, the 10th line on a page (k = 9) lands in column
            // 1, row 2.
            int col = k / l.rows(), row = k % l.rows();
            int lx = cx + (compact ? 6 : 0) + col * l.colW();
            int ly = ly0 + row * l.lineH();
            Line line = lines.get(i);
            int iconX = compact ? lx : lx + 6;
            icon(g, line.icon(), iconX, ly - 3);
            int tx = compact ? lx + 15 : lx + 22;
            // Only the first wrapped segment is drawn, so text wider than the column is cut at the
            // wrap point rather than spilling into the next row.
            FormattedCharSequence text = font.m_92923_(line.text(), l.textW() + 2).get(0);
            g.m_280649_(font, text, tx, ly, look.text(), look.textShadow());
        }
        if (!l.said().isEmpty()) {
            // Starts one row below the last row slot, even when the last page has fewer lines, so
            // the quote never moves between pages.
            int sy = ly0 + l.rows() * l.lineH() + 2;   // the line-loop's row after the last
            // The separator keeps the divider's RGB at a fixed low alpha.
            g.m_280509_(cx + 6, sy - 3, x + w - pad - 6, sy - 2, (look.divider() & 0xFFFFFF) | 0x50000000);
            Lines.Picked said = card.line();
            // the quote's image sits to the left of the text
            int tx = cx + 6;
            if (said.image() != null) {
                // When parsing yields null, the image is skipped but the text still keeps its
                // indent beside the empty space.
                ResourceLocation img = ResourceLocation.m_135820_(said.image());
                if (img != null) CardBlit.blit(g, img, cx + 6, sy - 1, 0, 0, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE, IMAGE);
                tx = cx + 6 + IMAGE + 4;
                // centre a single text line against the image
                if (l.said().size() == 1) sy += 3;
            }
            // a line's own color paints the quote; otherwise the look's quote color
            int color = said.color() != null ? 0xFF000000 | said.color() : look.saying();
            for (FormattedCharSequence part : l.said()) {   // wrapped + author-capped in the layout
                g.m_280649_(font, part, tx, sy, color, look.textShadow());
                sy += 10;
            }
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Returns early on a null stack. The 0.75 scale inside its own push/pop draws a 16px item at
     * 12px without affecting the caller's pose.
     */
    private static void icon(GuiGraphics g, ItemStack icon, int x, int y) {
        if (icon == null || icon.m_41619_()) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
        g.m_280480_(icon, 0, 0);
        g.m_280168_().m_85849_();
    }

    /** Separator under the header: solid, or a dashed cartographic rule for the map theme. */
    private static void divider(GuiGraphics g, Settings.Style style, int x0, int y, int x1, int color) {
        // MAP draws 3px dashes every 5px, and the last dash is clipped at x1.
        if (style == Settings.Style.MAP)
            for (int x = x0; x < x1; x += 5) g.m_280509_(x, y, Math.min(x1, x + 3), y + 1, color);
        else g.m_280509_(x0, y, x1, y + 1, color);
    }

    /**
     * One modular frame, every theme. The frame is nine-sliced — four corners
     * fixed at their native size, edges stretched or tiled, the centre stretched
     * or tiled — so any rectangle is filled from one texture. Per-theme: the
     * texture and its native {@code size}, the rim {@code border} width in it,
     * and whether edges and centre tile ({@code tileEdges/tileCenter}).
     */
    private static void frame(GuiGraphics g, Look look, int x, int y, int w, int h) {
        // Compared by identity: only the ADVANCEMENT look carries the TOAST constant, and it takes
        // the atlas path.
        if (look.frame() == TOAST) { toastFrame(g, x, y, w, h); return; }
        ResourceLocation t = look.frame();
        int size = look.size(), b = look.border();
        // m is the width of the middle slice and r is where the far rim starts. For ARCANE's 32px
        // texture with an 8px rim, m is 16 and r is 24.
        int m = size - 2 * b;
        int r = size - b;            // right/bottom corner slice origin
        int iw = w - 2 * b, ih = h - 2 * b;
        CardBlit.blit(g, t, x, y, 0, 0, b, b, b, b, size, size);                        // TL corner
        CardBlit.blit(g, t, x + w - b, y, r, 0, b, b, b, b, size, size);                // TR
        CardBlit.blit(g, t, x, y + h - b, 0, r, b, b, b, b, size, size);                // BL
        CardBlit.blit(g, t, x + w - b, y + h - b, r, r, b, b, b, b, size, size);        // BR
        if (look.tileEdges()) {
            // tiled edges: the edge slice repeated along each rim
            for (int i = 0; i < iw; i += m) {
                int pw = Math.min(m, iw - i);
                CardBlit.blit(g, t, x + b + i, y, b, 0, pw, b, pw, b, size, size);          // top
                CardBlit.blit(g, t, x + b + i, y + h - b, b, r, pw, b, pw, b, size, size);  // bottom
            }
            for (int i = 0; i < ih; i += m) {
                int ph = Math.min(m, ih - i);
                CardBlit.blit(g, t, x, y + b + i, 0, b, b, ph, b, ph, size, size);          // left
                CardBlit.blit(g, t, x + w - b, y + b + i, r, b, b, ph, b, ph, size, size);  // right
            }
        } else {
            // horizontal edges stretched across the width (scale horizontally),
            // vertical edges stretched along the height (scale vertically)
            CardBlit.blit(g, t, x + b, y, b, 0, iw, b, m, b, size, size);
            CardBlit.blit(g, t, x + b, y + h - b, b, r, iw, b, m, b, size, size);
            CardBlit.blit(g, t, x, y + b, 0, b, b, ih, b, m, size, size);
            CardBlit.blit(g, t, x + w - b, y + b, r, b, b, ih, b, m, size, size);
        }
        if (look.tileCenter()) {
            for (int j = 0; j < ih; j += m) {
                int ph = Math.min(m, ih - j);
                for (int i = 0; i < iw; i += m) {
                    int pw = Math.min(m, iw - i);
                    CardBlit.blit(g, t, x + b + i, y + b + j, b, b, pw, ph, pw, ph, size, size);
                }
            }
        } else {
            // The middle m by m slice is stretched over the whole inner area, which suits plain
            // interiors.
            CardBlit.blit(g, t, x + b, y + b, b, b, iw, ih, m, m, size, size);
        }
    }

    /** Vanilla's toast (160x32 in the 256px atlas), nine-sliced with tiled edges and centre. */
    private static void toastFrame(GuiGraphics g, int x, int y, int w, int h) {
        // The body is 160 by 32 in the atlas with a 4px rim, leaving middles of 152 by 24.
        // Example: w 200 gives iw 192, drawn as one 152 piece and one 40 piece.
        int b = 4, mw = 160 - 2 * b, mh = 32 - 2 * b, iw = w - 2 * b, ih = h - 2 * b;
        toastPiece(g, 0, 0, x, y, b, b);
        toastPiece(g, 160 - b, 0, x + w - b, y, b, b);
        toastPiece(g, 0, 32 - b, x, y + h - b, b, b);
        toastPiece(g, 160 - b, 32 - b, x + w - b, y + h - b, b, b);
        for (int i = 0; i < iw; i += mw) {
            int pw = Math.min(mw, iw - i);
            toastPiece(g, b, 0, x + b + i, y, pw, b);
            toastPiece(g, b, 32 - b, x + b + i, y + h - b, pw, b);
        }
        // Example: h 140 gives ih 132, which is five 24px bands and a 12px band. Each band also
        // tiles across the centre.
        for (int j = 0; j < ih; j += mh) {
            int ph = Math.min(mh, ih - j);
            toastPiece(g, 0, b, x, y + b + j, b, ph);
            toastPiece(g, 160 - b, b, x + w - b, y + b + j, b, ph);
            for (int i = 0; i < iw; i += mw) {
                int pw = Math.min(mw, iw - i);
                toastPiece(g, b, b, x + b + i, y + b + j, pw, ph);
            }
        }
    }

    private static void toastPiece(GuiGraphics g, int u, int v, int x, int y, int w, int h) {
        // Source and destination sizes are equal, so toast pieces are never scaled.
        CardBlit.blit(g, TOAST, x, y, u, v, w, h, w, h, 256, 256);
    }

    /** Per-theme frame effects: tarot pips and a shimmer sweep, an arcane current and sparks. */
    private static void effects(GuiGraphics g, Settings.Style style, int x, int y, int w, int h, int shown, float time) {
        if (style == Settings.Style.TAROT) {
            // Gilt pips at the top and bottom centre.
            pip(g, x + w / 2, y + 3);
            pip(g, x + w / 2, y + h - 4);
            // Shimmer: a white band sweeps the rim from tick 8, and again from tick 120.
            float since = shown >= 120 ? time - 120f : time - 8f;
            // The band moves 8px per tick. shimmer stops drawing once the position passes w + h,
            // e.g. after about 41 ticks on a 180 by 140 card.
            if (since >= 0) shimmer(g, x, y, w, h, (int) (since * 8f) - 8, 2, 4, 0x80FFFFFF);
        } else if (style == Settings.Style.ARCANE) {
            // Charged energy frame: a broad current runs the rim, sparks pop inside it.
            shimmer(g, x, y, w, h, (int) (time * 5f) % (2 * (w + h)) - 20, 2, 5, 0x58D8B8FF);
            long seed = 0x9E3779B97F4A7C15L;
            for (int i = 0; i < 6; i++) {
                // Six sparks live 18 ticks each and are staggered by 7 ticks. cycle advances once
                // per lifetime, so each spark jumps to a new spot.
                int life = 18, phase = (shown + i * 7) % life, cycle = (shown + i * 7) / life;
                long r = seed * (i + 1) + cycle * 7146057691288625177L;
                r ^= r >>> 29;
                // t is a point on the perimeter, and ring insets it 2 to 5 pixels from the rim.
                int perimeter = 2 * (w + h), t = (int) Math.floorMod(r, perimeter), ring = 2 + (int) Math.floorMod(r >>> 17, 4);
                int px, py;
                // The perimeter is walked clockwise: top, right side, bottom going left, then left
                // side going up.
                if (t < w) { px = x + t; py = y + ring; }
                else if (t < w + h) { px = x + w - 1 - ring; py = y + (t - w); }
                else if (t < 2 * w + h) { px = x + w - (t - w - h); py = y + h - 1 - ring; }
                else { px = x + ring; py = y + h - (t - 2 * w - h); }
                // a rises 0..9 and falls back over the life. At phase 5, a is 5 and the core and
                // arms show. At phase 16, a is 2 and only the core shows.
                int a = phase < life / 2 ? phase : life - phase;
                if (a > 1) {
                    g.m_280509_(px, py, px + 1, py + 1, 0xFFFFF4FF);          // hot core (rose-white)
                    if (a > 3) {                         // cross arms around it
                        int arm = 0xB0E0C8FF;
                        g.m_280509_(px - 1, py, px, py + 1, arm);
                        g.m_280509_(px + 1, py, px + 2, py + 1, arm);
                        g.m_280509_(px, py - 1, px + 1, py, arm);
                        g.m_280509_(px, py + 1, px + 1, py + 2, arm);
                    }
                }
            }
        }
    }

    /** A single gilt pip - the tarot corner flourish. */
    private static void pip(GuiGraphics g, int px, int py) {
        // A 3px plus in gold with a lighter centre pixel drawn over it.
        g.m_280509_(px - 1, py, px + 2, py + 1, GOLD);
        g.m_280509_(px, py - 1, px + 1, py + 2, GOLD);
        g.m_280509_(px, py, px + 1, py + 1, GOLD_LIGHT);
    }

    /** A short band of colour travelling around the perimeter; gone once it's passed. */
    private static void shimmer(GuiGraphics g, int x, int y, int w, int h, int p, int from, int to, int color) {
        // p measures along the top and left from the top-left corner, and the other rims are
        // offset by their distance from it. Once p exceeds w + h, the band would be past every
        // rim.
        if (p > w + h) return;                                       // band has run off the bottom-left
        for (int ring = from; ring <= to; ring++) {
            // Each inner ring is shifted by its depth, so the band runs diagonally across the
            // rim's thickness.
            span(g, x + p - ring, y + ring, true, x + 2, x + w - 2, color);                          // top
            span(g, x + p - (h - 1 - ring), y + h - 1 - ring, true, x + 2, x + w - 2, color);        // bottom
            span(g, x + ring, y + p - ring, false, y + 2, y + h - 2, color);                         // left
            span(g, x + w - 1 - ring, y + p - (w - 1 - ring), false, y + 2, y + h - 2, color);       // right
        }
    }

    /** A 4px fill along one border, clipped to the border so it can't bleed past the corners. */
    private static void span(GuiGraphics g, int sx, int sy, boolean across, int min, int max, int color) {
        int start = across ? sx : sy;
        // A 4px run from start, clipped to [min, max]. A run wholly outside that range is empty
        // and skipped.
        int from = Math.max(min, start), to = Math.min(max, start + 4);
        if (from >= to) return;
        if (across) g.m_280509_(from, sy, to, sy + 1, color);
        else g.m_280509_(sx, from, sx + 1, to, color);
    }
}
