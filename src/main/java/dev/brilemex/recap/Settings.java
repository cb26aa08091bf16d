/*
 * Holds the Day Recap settings as static fields, read once from a properties file under the game
 * directory and rewritten whole after each change. load must run first: it sets the file path that
 * save writes to, so changed and setStyle both call it before saving. Parsing is forgiving.
 * Unknown enum keys and stat names are skipped, numbers that fail to parse keep the current value,
 * and every number is clamped to a range. After reading, the file is rewritten with its comments
 * when it is absent or lacks line_categories.
 */
package dev.brilemex.recap;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * The player's choices for Day Recap, kept in
 * config/brilemex_recap.properties.
 */
public final class Settings {

	/** How the card looks. */
	public enum Style {
		CLASSIC("classic"),
		TAROT("tarot"),
		ARCANE("arcane"),
		MAP("map"),
		COZY("cozy"),
		/** The game's advancement toast. */
		ADVANCEMENT("advancement");

		/**
		 * The lower-case name written to and matched against the card_style property.
		 */
		final String key;

		Style(String key) {
			this.key = key;
		}

		/** The next style, wrapping around. */
		Style next() {
			// With six styles, ADVANCEMENT (ordinal 5) gives (5+1)%6 = 0, which is CLASSIC.
			return values()[(ordinal() + 1) % values().length];
		}
	}

	/** Where on the screen the card sits. */
	public enum Position {
		TOP_RIGHT("top_right"),
		TOP_LEFT("top_left"),
		/** Centred along the top edge. */
		TOP_CENTER("top_center"),
		MIDDLE_RIGHT("middle_right"),
		MIDDLE_LEFT("middle_left"),
		BOTTOM_RIGHT("bottom_right"),
		BOTTOM_LEFT("bottom_left");

		/**
		 * The lower-case name written to and matched against the position property.
		 */
		final String key;

		Position(String key) {
			this.key = key;
		}

		Position next() {
			// Cycles in declaration order; BOTTOM_LEFT (ordinal 6) gives (6+1)%7 = 0, which is
			// TOP_RIGHT.
			return values()[(ordinal() + 1) % values().length];
		}

		/** Whether the card sits on the left side of the screen. */
		boolean left() {
			return this == TOP_LEFT || this == MIDDLE_LEFT || this == BOTTOM_LEFT;
		}

		/**
		 * Only TOP_CENTER counts as centred; the middle positions report as left or right.
		 */
		boolean center() {
			return this == TOP_CENTER;
		}
	}

	/**
	 * Immutable; stats starts as a mutable copy so the screen can add, remove and reorder entries.
	 */
	public static final List<Stat> DEFAULT_STATS =
			List.of(Stat.DISTANCE, Stat.MOBS, Stat.MINED, Stat.CRAFTED, Stat.DEATHS);

	// the current values
	public static Style style = Style.CLASSIC;
	public static List<Stat> stats = new ArrayList<>(DEFAULT_STATS);
	/** 0 = no limit. */
	public static int maxLines = 0;
	public static boolean onlyNonZero = true;
	public static boolean compact = false;
	public static float scale = 1f;
	public static Position position = Position.TOP_RIGHT;
	/** Fine adjustment in pixels, on top of the positioned spot; the card
	 *  stays on screen whatever this is. 0/0 leaves it where it was. */
	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int seconds = 12;
	public static boolean atDawn = true;
	/** Show a card when you sleep through the night. */
	public static boolean onWake = true;
	/** The line of the day: the categories a line may come from, any subset
	 *  of {@link #LINE_CATEGORIES}. Empty means no line at all. */
	public static Set<String> lineCategories = new LinkedHashSet<>(List.of("funny", "cozy"));
	/** Percent of plain days (nothing that stood out) that still get a line. */
	public static int lineChance = 65;
	/** The line's category, stat and tier in front of it, for debugging. */
	public static boolean lineTag = false;
	/** All the line categories there are. */
	public static final List<String> LINE_CATEGORIES =
			List.of("funny", "motivational", "cozy", "quotes");

	/**
	 * Set on the first load call, so later calls return at once and never reread the file over
	 * values changed in game.
	 */
	private static boolean loaded;
	/**
	 * Set by load; save writes to this path, so each caller of save runs load first.
	 */
	private static Path file;

	private Settings() {}

	static void load(Path gameDir) {
		if (loaded) {
			return;
		}
		loaded = true;
		file = gameDir.resolve("config").resolve("brilemex_recap.properties");
		Properties p = new Properties();
		// A missing file leaves p empty, so every lookup below falls back to the current values.
		if (Files.exists(file)) {
			try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (IOException | IllegalArgumentException e) {
				DayRecap.LOG.warn("could not read {}, using the defaults", file, e);
				return; // the file is kept as the user wrote it, not overwritten with the defaults
			}
		}
		String v = p.getProperty("card_style");
		if (v != null) {
			String k = v.trim().toLowerCase(Locale.ROOT);
			// A value that matches no key leaves style unchanged.
			for (Style s : Style.values()) {
				if (s.key.equals(k)) {
					style = s;
				}
			}
		}
		v = p.getProperty("stats");
		if (v != null) {
			List<Stat> list = new ArrayList<>();
			// File order is kept; names that byKey returns null for and repeats are dropped, so
			// a,b,a keeps a then b.
			for (String part : v.split(",")) {
				Stat s = Stat.byKey(part.trim().toLowerCase(Locale.ROOT));
				if (s != null && !list.contains(s)) {
					list.add(s);
				}
			}
			stats = list;
		}
		// The upper bound is the number of Stat constants, so a larger limit drops to it; 0 stays
		// as no limit.
		maxLines = clamp(integer(p, "max_lines", maxLines), 0, Stat.values().length);
		onlyNonZero = bool(p, "only_nonzero", onlyNonZero);
		// Any layout value other than compact, ignoring case, means detailed; a missing key keeps
		// the current choice through the default argument.
		compact = "compact".equalsIgnoreCase(p.getProperty("layout", compact ? "compact" : "detailed").trim());
		try {
			float f = Float.parseFloat(p.getProperty("scale", String.valueOf(scale)).trim());
			// Rounds to the nearest half, then clamps to 0.5..2: 1.3 becomes round(2.6)/2 = 1.5,
			// and 0.1 becomes 0, then 0.5.
			scale = Math.max(0.5f, Math.min(2f, Math.round(f * 2) / 2f));
		} catch (NumberFormatException e) {
			// keep the current value
		}
		v = p.getProperty("position");
		if (v != null) {
			String k = v.trim().toLowerCase(Locale.ROOT);
			for (Position s : Position.values()) {
				if (s.key.equals(k)) {
					position = s;
				}
			}
		}
		// Offsets are held to plus or minus 2000 pixels.
		offsetX = clamp(integer(p, "offset_x", offsetX), -2000, 2000);
		offsetY = clamp(integer(p, "offset_y", offsetY), -2000, 2000);
		// Seconds on screen are held to 3..120.
		seconds = clamp(integer(p, "seconds", seconds), 3, 120);
		atDawn = bool(p, "show_at_dawn", atDawn);
		onWake = bool(p, "show_on_wake", onWake);
		v = p.getProperty("line_categories");
		if (v != null) {
			// A present value replaces the whole set, so an empty value turns the line off; file
			// order is kept and unknown or repeated names are dropped.
			lineCategories = new LinkedHashSet<>();
			for (String part : v.split(",")) {
				String k = part.trim().toLowerCase(Locale.ROOT);
				if (LINE_CATEGORIES.contains(k)) {
					lineCategories.add(k);
				}
			}
		}
		lineChance = clamp(integer(p, "line_chance", lineChance), 0, 100);
		lineTag = bool(p, "line_tag", lineTag);
		// An existing file that has line_categories is left untouched, even if other keys were
		// missing or invalid.
		if (!Files.exists(file) || p.getProperty("line_categories") == null) {
			save(); // write the defaults once, or complete an older file
		}
	}

	private static int integer(Properties p, String key, int fallback) {
		try {
			// A missing key parses the fallback's own text, so only malformed text reaches the
			// catch; either way the fallback is returned.
			return Integer.parseInt(p.getProperty(key, String.valueOf(fallback)).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static boolean bool(Properties p, String key, boolean fallback) {
		String v = p.getProperty(key);
		// parseBoolean gives true only for true in any case; other present text, such as yes or 1,
		// reads as false rather than keeping the fallback.
		return v == null ? fallback : Boolean.parseBoolean(v.trim());
	}

	private static int clamp(int v, int min, int max) {
		// With min 3 and max 120, 500 gives 120 and -1 gives 3.
		return Math.max(min, Math.min(max, v));
	}

	/** A value changed; load once if needed, then save the current values. */
	static void changed(Path gameDir) {
		// After the first call load returns at once, so here it only guarantees that the file path
		// is set.
		load(gameDir);
		save();
	}

	/** Sets the card style and saves it. */
	static void setStyle(Path gameDir, Style s) {
		load(gameDir);
		style = s;
		save();
	}

	static String statsText() {
		// Joins keys with commas and no spaces, the form load splits on.
		StringBuilder b = new StringBuilder();
		for (Stat s : stats) {
			if (b.length() > 0) {
				b.append(',');
			}
			b.append(s.key);
		}
		return b.toString();
	}

	private static void save() {
		try {
			// Creates the config folder if it is missing.
			Files.createDirectories(file.getParent());
			// The file is rewritten whole, so comments or unknown keys added by hand are lost.
			try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				w.write("# Day Recap (also in game: Mods > Day Recap > Config)\n");
				w.write("# how the card looks: classic, tarot, arcane, map, cozy,\n");
				w.write("#   advancement (the game's advancement toast)\n");
				w.write("card_style=" + style.key + "\n");
				w.write("# the lines of the card, in this order. All of them:\n");
				StringBuilder all = new StringBuilder();
				// Lists every Stat key in declaration order as a hint, whichever are selected.
				for (Stat s : Stat.values()) {
					all.append(all.length() > 0 ? "," : "").append(s.key);
				}
				w.write("#   " + all + "\n");
				w.write("stats=" + statsText() + "\n");
				w.write("# at most this many lines (0: no limit)\n");
				w.write("max_lines=" + maxLines + "\n");
				w.write("# leave out the lines that stayed at zero\n");
				w.write("only_nonzero=" + onlyNonZero + "\n");
				w.write("# detailed: one sentence per line; compact: short numbers in two columns\n");
				w.write("layout=" + (compact ? "compact" : "detailed") + "\n");
				w.write("# card size on top of the GUI scale: 0.5, 1, 1.5 or 2\n");
				// A float prints as 1.0 or 1.5, which Float.parseFloat reads back.
				w.write("scale=" + scale + "\n");
				w.write("# top_right, top_left, top_center, middle_right, middle_left, bottom_right, bottom_left\n");
				w.write("position=" + position.key + "\n");
				w.write("# pixels to move the card from that place (the card always stays on screen)\n");
				w.write("offset_x=" + offsetX + "\n");
				w.write("offset_y=" + offsetY + "\n");
				w.write("# seconds on screen\n");
				w.write("seconds=" + seconds + "\n");
				w.write("# when a card comes: when morning comes on its own, when you sleep through the night\n");
				w.write("# (and always with the key \"Day Recap: the day so far\", unbound until you pick one in Controls)\n");
				w.write("show_at_dawn=" + atDawn + "\n");
				w.write("show_on_wake=" + onWake + "\n");
				w.write("# the line of the day at the bottom of the card: any of funny, motivational, cozy, quotes\n");
				w.write("# (quotes: public-domain classics only). Empty: no line\n");
				// An empty set writes an empty value, which load reads as no categories.
				w.write("line_categories=" + String.join(",", lineCategories) + "\n");
				w.write("# percent of plain days (nothing that stood out) that still get a line\n");
				w.write("line_chance=" + lineChance + "\n");
				w.write("# debug: show the line's category, stat and tier in front of it\n");
				w.write("line_tag=" + lineTag + "\n");
			}
		} catch (IOException e) {
			DayRecap.LOG.warn("could not write {}", file, e);
		}
	}
}
