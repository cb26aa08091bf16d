package dev.brilemex.recap;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

/**
 * Scripted demo run that plays through a day and takes screenshots of the recap card - opt-in
 * through {@code -Dvitral_recap.demo=true}, and inert otherwise.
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
		steps.add(c -> c.player != null && c.gui.overlay() == null); // wait until in game with no overlay
		steps.add(command("gamemode survival"));
		steps.add(wait(100));
		steps.add(once(c -> c.gui.setScreen(null))); // close any open screen
		steps.add(command("difficulty easy"));

		steps.add(command("spreadplayers ~ ~ 0 8 false @s"));
		steps.add(command("tp @s ~ ~ ~ 120 5"));

		// Start the clock shortly before dawn.
		steps.add(command("gamerule advance_time true"));
		steps.add(command("time set 22000"));
		steps.add(wait(60));
		steps.add(once(c -> {
			start = new double[] {c.player.getX(), c.player.getY(), c.player.getZ()};
			c.options.keyUp.setDown(true);
			c.options.keySprint.setDown(true);
		}));
		steps.add(wait(160)); // 8 s of sprinting
		steps.add(once(c -> {
			c.options.keyUp.setDown(false);
			c.options.keySprint.setDown(false);
			// Back to the starting point, facing the same way.
			c.player.connection.sendCommand("tp @s " + start[0] + " " + start[1] + " " + start[2] + " 120 5");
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
			steps.add(once(c -> c.gui.hud.getChat().clearMessages(false)));
			steps.add(shot("gif-" + String.format("%02d", i)));
		}

		steps.add(once(c -> c.gui.hud.getChat().clearMessages(false)));
		steps.add(shot("01-cartao"));
		steps.add(command("gamemode creative"));
		steps.add(wait(20));
		steps.add(once(Minecraft::stop));

		ClientTickEvents.END_CLIENT_TICK.register(DemoRecorder::tick);
	}

	private static void tick(Minecraft client) {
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
		return once(c -> c.player.connection.sendCommand(command));
	}

	private static Step shot(String name) {
		return once(c -> Screenshot.grab(
			c.gameDirectory, "demo-" + name + ".png", c.gameRenderer.mainRenderTarget(), 1, message -> {}
		));
	}

	/** A step that is done after {@code ticks} ticks. */
	private static Step wait(int ticks) {
		return client -> ++waited >= ticks;
	}
}
