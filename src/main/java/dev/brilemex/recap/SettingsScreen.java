/*
 * Builds a settings screen whose buttons depend on page: 0 for the card options, SAYING for the
 * line of the day, and 1 or more for pages of stat lines. Each button edits a static field in
 * Settings and saves at once. option relabels its own button in place, while the stat-line buttons
 * rebuild the screen, because numbering and arrow states depend on the list. Moving between pages
 * opens a new screen with the same parent. Done reloads Lines, then returns to page 0, or from
 * page 0 to the parent.
 */
package dev.brilemex.recap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In-game settings for Day Recap: the card's look and layout, the stat
 * lines and the line of the day. Every change is written to
 * config/brilemex_recap.properties through {@link Settings}.
 */
public final class SettingsScreen extends Screen {

	/**
	 * Cycle steps for seconds; a value not in the list, such as 15 from the file, moves to the
	 * next larger entry, 20, and anything from 60 up wraps to 6.
	 */
	private static final int[] SECONDS = {6, 8, 12, 20, 30, 60};
	/**
	 * 0 means no limit and is shown with the all label.
	 */
	private static final int[] MAX_LINES = {0, 3, 4, 5, 6, 8, 10};
	/**
	 * The same half steps that load rounds scale to.
	 */
	private static final float[] SCALES = {0.5f, 1f, 1.5f, 2f};
	/**
	 * Stat buttons per page, laid out as two columns of six.
	 */
	private static final int PER_PAGE = 12;
	/**
	 * The page number for the line-of-the-day view, kept apart from the small stat page numbers.
	 */
	private static final int SAYING = 99;
	/**
	 * Percent steps for how often a plain day still gets a line.
	 */
	private static final int[] CHANCES = {0, 35, 50, 65, 80, 100};

	private final Screen parent;
	/** 0: the card, 1+: page of the stat lines, SAYING: the line of the day. */
	private int page;

	public SettingsScreen(Screen parent) {
		this(parent, 0);
	}

	private SettingsScreen(Screen parent, int page) {
		super(Component.m_237113_("Day Recap"));
		this.parent = parent;
		this.page = page;
	}

	@Override
	protected void m_7856_() {
		// Loads the settings first so every label shows the file's values.
		Settings.load(f_96541_.f_91069_.toPath());
		int cx = f_96543_ / 2;
		// The content starts 110 above the vertical centre, but never closer than 8 to the top
		// edge.
		int y = Math.max(8, f_96544_ / 2 - 110);

		MultiLineTextWidget heading = new MultiLineTextWidget(0, y, f_96539_, f_96547_).m_269484_(true);
		// Centres the heading on cx using its own measured width.
		heading.m_252865_(cx - heading.m_5711_() / 2);
		m_142416_(heading);
		y += 16;

		if (page == 0) {
			card(cx, y);
		} else if (page == SAYING) {
			saying(cx, y);
		} else {
			lines(cx, y);
		}

		// Done sits 168 below the content start or 24 above the bottom edge, whichever is lower on
		// screen.
		m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_())
				.m_252987_(cx - 100, Math.max(y + 168, f_96544_ - 24), 200, 20).m_253136_());
	}

	private void card(int cx, int y) {
		// Two 150-wide columns with an 8-pixel gap: the left starts 154 left of centre, the right
		// 4 to the right of it.
		int lx = cx - 154;
		int rx = cx + 4;

		Button style = option(lx, y,
				() -> Component.m_237110_("config.brilemex_recap.card_style",
						Component.m_237115_("config.brilemex_recap.card_style." + Settings.style.key)),
				() -> Settings.style = Settings.style.next());
		style.m_257544_(Tooltip.m_257550_(Component.m_237115_("config.brilemex_recap.card_style.tooltip")));

		option(rx, y,
				() -> Component.m_237110_("config.brilemex_recap.layout", Component.m_237115_(
						Settings.compact ? "config.brilemex_recap.layout.compact"
								: "config.brilemex_recap.layout.detailed")),
				() -> Settings.compact = !Settings.compact);
		y += 24;

		option(lx, y,
				() -> Component.m_237110_("config.brilemex_recap.position",
						Component.m_237115_("config.brilemex_recap.position." + Settings.position.key)),
				() -> {
					Settings.position = Settings.position.next();
					Settings.offsetX = 0;
					Settings.offsetY = 0; // a fresh spot starts without a fine adjustment
				});
		option(rx, y,
				() -> Component.m_237110_("config.brilemex_recap.scale", fmt(Settings.scale)),
				() -> Settings.scale = next(SCALES, Settings.scale));
		y += 24;

		option(lx, y,
				() -> Component.m_237110_("config.brilemex_recap.seconds", Settings.seconds),
				() -> Settings.seconds = next(SECONDS, Settings.seconds));
		option(rx, y,
				() -> Component.m_237110_("config.brilemex_recap.max_lines", Settings.maxLines == 0
						? Component.m_237115_("config.brilemex_recap.all")
						: Component.m_237113_(String.valueOf(Settings.maxLines))),
				() -> Settings.maxLines = next(MAX_LINES, Settings.maxLines));
		y += 24;

		option(lx, y,
				() -> onOff("config.brilemex_recap.at_dawn", Settings.atDawn),
				() -> Settings.atDawn = !Settings.atDawn);
		option(rx, y,
				() -> onOff("config.brilemex_recap.on_wake", Settings.onWake),
				() -> Settings.onWake = !Settings.onWake);
		y += 24;

		option(lx, y,
				() -> onOff("config.brilemex_recap.only_nonzero", Settings.onlyNonZero),
				() -> Settings.onlyNonZero = !Settings.onlyNonZero);
		// Opens stat page 1 as a new screen that shares this parent.
		m_142416_(Button.m_253074_(Component.m_237115_("config.brilemex_recap.lines"),
				b -> f_96541_.m_91152_(new SettingsScreen(parent, 1))).m_252987_(rx, y, 150, 20).m_253136_());
		y += 24;

		m_142416_(Button.m_253074_(Component.m_237115_("config.brilemex_recap.saying"),
				b -> f_96541_.m_91152_(new SettingsScreen(parent, SAYING))).m_252987_(lx, y, 150, 20).m_253136_());
		y += 24;

		MultiLineTextWidget key = new MultiLineTextWidget(0, y,
				Component.m_237115_("config.brilemex_recap.key_hint").m_130940_(ChatFormatting.GRAY), f_96547_)
				.m_269098_(300).m_269484_(true);
		// Centres the hint, wrapped at 300 pixels, under the buttons.
		key.m_252865_(cx - key.m_5711_() / 2);
		m_142416_(key);
	}

	/** The line of the day: which pools it may come from, how often it appears at all. */
	private void saying(int cx, int y) {
		int lx = cx - 154;
		int rx = cx + 4;
		List<String> cats = Settings.LINE_CATEGORIES;
		// The four categories fill two rows of two: i = 0 and 2 go left, 1 and 3 go right, on row
		// i/2.
		for (int i = 0; i < cats.size(); i++) {
			String cat = cats.get(i);
			Button b = option(i % 2 == 0 ? lx : rx, y + (i / 2) * 24,
					() -> onOff("config.brilemex_recap.saying." + cat, Settings.lineCategories.contains(cat)),
					() -> {
						// remove returns false when the category is absent, so one call both
						// clears a present category and tells when to add a missing one.
						if (!Settings.lineCategories.remove(cat)) {
							Settings.lineCategories.add(cat);
						}
					});
			b.m_257544_(Tooltip.m_257550_(Component.m_237115_("config.brilemex_recap.saying." + cat + ".tooltip")));
		}
		// Skips the two rows of category toggles.
		y += 48;

		option(lx, y,
				() -> Component.m_237110_("config.brilemex_recap.saying.chance", Settings.lineChance),
				() -> Settings.lineChance = next(CHANCES, Settings.lineChance));
		option(rx, y,
				() -> onOff("config.brilemex_recap.saying.tag", Settings.lineTag),
				() -> Settings.lineTag = !Settings.lineTag);
		y += 26;

		MultiLineTextWidget about = new MultiLineTextWidget(0, y,
				Component.m_237115_("config.brilemex_recap.saying.about").m_130940_(ChatFormatting.GRAY), f_96547_)
				.m_269098_(300).m_269484_(true);
		about.m_252865_(cx - about.m_5711_() / 2);
		m_142416_(about);
	}

	private void lines(int cx, int y) {
		// Selected stats come first in card order, then the rest in declaration order, so which
		// stats a page shows shifts as they are toggled.
		List<Stat> order = new ArrayList<>(Settings.stats);
		for (Stat s : Stat.values()) {
			if (!order.contains(s)) {
				order.add(s); // the ones not on the card wait at the end
			}
		}
		// Ceiling division: 13 stats give (13+11)/12 = 2 pages.
		int pages = (order.size() + PER_PAGE - 1) / PER_PAGE;
		// Page 1 starts at index 0, page 2 at 12.
		int first = (page - 1) * PER_PAGE;
		for (int i = first; i < order.size() && i < first + PER_PAGE; i++) {
			Stat s = order.get(i);
			int k = i - first;
			// k 0 to 5 go in the left column and 6 to 11 in the right, each on row k%6.
			int x = k < PER_PAGE / 2 ? cx - 154 : cx + 4;
			int ry = y + (k % (PER_PAGE / 2)) * 24;
			boolean on = Settings.stats.contains(s);
			// The stat's place on the card, or -1 when it is off; it drives the numbering and the
			// arrow states.
			int at = Settings.stats.indexOf(s);
			m_142416_(Button.m_253074_(on
							? Component.m_237113_((at + 1) + ". ").m_7220_(s.label()).m_130940_(ChatFormatting.GREEN)
							: s.label().m_6881_().m_130940_(ChatFormatting.GRAY),
					b -> {
						if (Settings.stats.contains(s)) {
							Settings.stats.remove(s);
						} else {
							Settings.stats.add(s);
						}
						// This class's save also rebuilds the screen, so the numbers and order
						// update.
						save();
					}).m_252987_(x, ry, 106, 20).m_253136_());
			Button up = Button.m_253074_(Component.m_237113_("^"), b -> move(s, -1))
					.m_252987_(x + 108, ry, 20, 20).m_253136_();
			Button down = Button.m_253074_(Component.m_237113_("v"), b -> move(s, 1))
					.m_252987_(x + 130, ry, 20, 20).m_253136_();
			// Up works only for a selected stat that is not first, down only for one that is not
			// last.
			up.f_93623_ = on && at > 0;
			down.f_93623_ = on && at < Settings.stats.size() - 1;
			m_142416_(up);
			m_142416_(down);
		}

		// The navigation row sits just under the six rows of stats.
		int ny = y + 6 * 24 - 2;
		// On page 1 this leads to page 0, the card options.
		m_142416_(Button.m_253074_(Component.m_237113_("<"),
				b -> f_96541_.m_91152_(new SettingsScreen(parent, page - 1))).m_252987_(cx - 154, ny + 4, 40, 20).m_253136_());
		Button next = Button.m_253074_(Component.m_237113_(">"),
				b -> f_96541_.m_91152_(new SettingsScreen(parent, page + 1))).m_252987_(cx + 114, ny + 4, 40, 20).m_253136_();
		// Enabled only while later stat pages exist.
		next.f_93623_ = page < pages;
		m_142416_(next);
	}

	private void move(Stat s, int by) {
		int i = Settings.stats.indexOf(s);
		int j = i + by;
		// Swaps the stat with its neighbour; an unselected stat (i = -1) or a move past either end
		// does nothing and saves nothing.
		if (i >= 0 && j >= 0 && j < Settings.stats.size()) {
			Settings.stats.set(i, Settings.stats.get(j));
			Settings.stats.set(j, s);
			save();
		}
	}

	private void save() {
		Settings.changed(f_96541_.f_91069_.toPath());
		m_232761_(); // rebuild so the buttons show the new order
	}

	private Button option(int x, int y, Supplier<Component> label, Runnable change) {
		// The label comes from the supplier when the button is built and again after each click,
		// once change has run and the settings are saved.
		Button b = Button.m_253074_(label.get(), button -> {
			change.run();
			Settings.changed(f_96541_.f_91069_.toPath());
			button.m_93666_(label.get());
		}).m_252987_(x, y, 150, 20).m_253136_();
		m_142416_(b);
		return b;
	}

	private static Component onOff(String key, boolean on) {
		// Fills the key's placeholder with the game's on or off text.
		return Component.m_237110_(key, Component.m_237115_(on ? "options.on" : "options.off"));
	}

	private static String fmt(float f) {
		// Whole numbers drop the decimal: 2.0 gives 2x, while 0.5 gives 0.5x.
		return f == Math.floor(f) ? ((int) f + "x") : f + "x";
	}

	private static int next(int[] values, int now) {
		// Returns the first entry greater than now, wrapping to the first entry; the arrays must
		// be ascending.
		for (int i = 0; i < values.length; i++) {
			if (values[i] > now) {
				return values[i];
			}
		}
		return values[0];
	}

	private static float next(float[] values, float now) {
		for (float v : values) {
			// An entry within 0.01 above now counts as equal, so 0.999 steps to 1.5 rather than 1.
			if (v > now + 0.01f) {
				return v;
			}
		}
		return values[0];
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void m_7379_() {
		// Lines.reload runs on every page before the screen switches.
		Lines.reload();
		// A sub-page goes back to a fresh card page; only the card page hands control back to the
		// parent.
		f_96541_.m_91152_(page == 0 ? parent : new SettingsScreen(parent, 0));
	}
}
