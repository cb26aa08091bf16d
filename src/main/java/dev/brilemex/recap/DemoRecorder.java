package dev.brilemex.recap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

/**
 * Scripted demo run that plays through a day and takes screenshots of the recap card - opt-in
 * through {@code -Dbrilemex_recap.demo=true}, and inert otherwise.
 */
public final class DemoRecorder {
	private interface Step {
		/** @return {@code true} when the step is done and the next one may begin */
		boolean tick(Minecraft client);
	}

	private static final Deque<Step> steps = new ArrayDeque<>();
	private static int waited;
	private static double[] start;

	private DemoRecorder() {
	}

	public static boolean enabled() {
		return Boolean.getBoolean("brilemex_recap.demo");
	}

	public static void install() {
		steps.add(c -> c.f_91074_ != null && c.m_91265_() == null); // wait until in game with no overlay
		steps.add(command("gamemode survival"));
		steps.add(wait(100));
		steps.add(once(c -> c.m_91152_(null))); // close any open screen
		steps.add(command("difficulty easy"));

		steps.add(command("spreadplayers ~ ~ 0 8 false @s"));
		steps.add(command("tp @s ~ ~ ~ 120 5"));

		// Start the clock shortly before dawn.
		steps.add(command("gamerule advance_time true"));
		steps.add(command("time set 22000"));
		steps.add(wait(60));
		steps.add(once(c -> {
			start = new double[] {c.f_91074_.m_20185_(), c.f_91074_.m_20186_(), c.f_91074_.m_20189_()};
			c.f_91066_.f_92085_.m_7249_(true);
			c.f_91066_.f_92091_.m_7249_(true);
		}));
		steps.add(wait(160)); // 8 s of sprinting
		steps.add(once(c -> {
			c.f_91066_.f_92085_.m_7249_(false);
			c.f_91066_.f_92091_.m_7249_(false);
			// Back to the starting point, facing the same way.
			c.f_91074_.f_108617_.m_246623_("tp @s " + start[0] + " " + start[1] + " " + start[2] + " 120 5");
		}));

		// Kill a few weak mobs so the card has fights to show.
		for (int i = 0; i < 6; i++) {
			steps.add(command("summon zombie ~2 ~ ~2 {NoAI:1b,Health:1f}"));
			steps.add(command("damage @e[type=zombie,limit=1,sort=nearest] 100 minecraft:player_attack by @s"));
		}

		for (int i = 0; i < 2; i++) {
			steps.add(command("summon skeleton ~2 ~ ~2 {NoAI:1b,Health:1f}"));
			steps.add(command("damage @e[type=skeleton,limit=1,sort=nearest] 100 minecraft:player_attack by @s"));
		}
		steps.add(command("time set 23950"));
		steps.add(wait(30));

		// Dawn comes during these frames, so they capture the card sliding in.
		for (int i = 0; i < 36; i++) {
			steps.add(wait(3));
			// Keep chat messages out of the frames.
			steps.add(once(c -> c.f_91065_.m_93076_().m_93795_(false)));
			steps.add(shot("gif-" + String.format("%02d", i)));
		}

		steps.add(once(c -> c.f_91065_.m_93076_().m_93795_(false)));
		steps.add(shot("01-cartao"));
		steps.add(command("gamemode creative"));
		steps.add(wait(20));
		steps.add(once(Minecraft::m_91395_));

	}

	static void tick(Minecraft client) {
		Step step = steps.peek();
		if (step != null && step.tick(client)) {
			steps.poll();
			waited = 0;
		}
	}

	/** A step that runs its action once and is then done. */
	private static Step once(Consumer<Minecraft> action) {
		return client -> {
			action.accept(client);
			return true;
		};
	}

	private static Step command(String command) {
		return once(c -> c.f_91074_.f_108617_.m_246623_(command));
	}

	private static Step shot(String name) {
		return once(c -> Screenshot.m_92289_(
			c.f_91069_, "demo-" + name + ".png", c.m_91385_(), 1, message -> {}
		));
	}

	/** A step that is done after {@code ticks} ticks. */
	private static Step wait(int ticks) {
		return client -> ++waited >= ticks;
	}
}
