package com.garvavel.Freeze;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FreezeTest {
	/**
	 * ChatColor.GOLD and DARK_RED print as the section sign followed by 6 or 4, so these are the
	 * gold info prefix and the red error prefix.
	 */
	private static final String GOLD = "\u00a76[Freeze] ";
	private static final String RED = "\u00a74[Freeze] ";
	private static final String CANNOT_MOVE = "[to alice] " + RED + "You can't move while the server is on freeze\nalice could not move\n";
	private static final String CANNOT_TALK = "[to alice] " + RED + "You can't talk while the server is on mute!\n";
	/**
	 * Allowed chat reaches alice first and the console second.
	 */
	private static final String TALKS = "[to alice] <alice> hi\n<alice> hi\n";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8), getClass().getClassLoader());
	}

	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Each call to tick is one scheduler step, and any task whose due tick has been reached runs
	 * in the order it was scheduled.
	 */
	private String ticks(int count) {
		out.reset();
		for (int i = 0; i < count; i++) {
			server.getScheduler().tick();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * A server-wide announcement reaches alice and then the console, both in gold.
	 */
	private static String broadcast(String message) {
		return "[to alice] " + GOLD + message + "\n" + GOLD + message + "\n";
	}

	@Test
	void logsEnableAndDisableLinesWithVersion() {
		assertEquals("[Freeze] Freeze 1.4 has been enabled! YAY!\n", out.toString(StandardCharsets.UTF_8));
		out.reset();
		server.stop();
		assertEquals("[Freeze] Freeze 1.4 has been disabled! Bye!\n", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void freezeAndMuteTogglePlayer() throws Exception {
		type("join alice");
		// For untimed commands the sender's confirmation comes before the target's notice. Timed
		// commands print in the opposite order, as asserted below.
		assertEquals(GOLD + "alice has been frozen!\n[to alice] " + GOLD + "You have been frozen!\n", type("freeze alice"));
		assertEquals(CANNOT_MOVE, type("move alice"));
		assertEquals(GOLD + "alice has been unfrozen!\n[to alice] " + GOLD + "You have been unfrozen!\n", type("freeze alice"));
		assertEquals("alice moved\n", type("move alice"));
		assertEquals(GOLD + "alice has been muted!\n[to alice] " + GOLD + "You have been muted!\n", type("mute ali"));
		assertEquals(CANNOT_TALK, type("chat alice hi"));
		assertEquals(GOLD + "alice has been unmuted!\n[to alice] " + GOLD + "You have been unmuted!\n", type("mute alice"));
		assertEquals(TALKS, type("chat alice hi"));
	}

	@Test
	void freezeallAndMuteallToggleServer() throws Exception {
		type("join alice");
		assertEquals(broadcast("The server has been frozen!"), type("freezeall"));
		assertEquals(CANNOT_MOVE, type("move alice"));
		assertEquals(broadcast("The server has been unfrozen!"), type("freezeall"));
		assertEquals("alice moved\n", type("move alice"));
		assertEquals(broadcast("The server has been muted!"), type("muteall"));
		assertEquals(CANNOT_TALK, type("chat alice hi"));
		assertEquals(broadcast("The server has been unmuted!"), type("muteall"));
		assertEquals(TALKS, type("chat alice hi"));
	}

	@Test
	void timedCommandsEndAfterTheirSeconds() throws Exception {
		type("join alice");
		assertEquals("[to alice] " + GOLD + "You have been frozen for 3 seconds!\n" + GOLD + "alice has been frozen for 3 seconds!\n",
				type("freeze alice 3"));
		// A three-second timer falls due at tick 60. After 59 ticks alice is still frozen, and the
		// 60th tick unfreezes her with a message sent only to her.
		ticks(59);
		assertEquals(CANNOT_MOVE, type("move alice"));
		assertEquals("[to alice] " + GOLD + "You have been unfrozen!\n", ticks(1));
		assertEquals("alice moved\n", type("move alice"));
		assertEquals("[to alice] " + GOLD + "You have been muted for 3 seconds!\n" + GOLD + "alice has been muted for 3 seconds!\n",
				type("mute alice 3"));
		ticks(59);
		assertEquals(CANNOT_TALK, type("chat alice hi"));
		assertEquals("[to alice] " + GOLD + "You have been unmuted!\n", ticks(1));
		assertEquals(TALKS, type("chat alice hi"));
		assertEquals(broadcast("The server has been frozen for 3 seconds!")
				+ broadcast("The server has been muted for 3 seconds!"),
				type("freezeall 3", "muteall 3"));
		ticks(59);
		// Both server-wide timers fall due on the same tick, and freezeall's runs first because it
		// was scheduled first.
		assertEquals(CANNOT_MOVE + CANNOT_TALK, type("move alice", "chat alice hi"));
		assertEquals(broadcast("The server has been unfrozen!")
				+ broadcast("The server has been unmuted!"), ticks(1));
		assertEquals("alice moved\n" + TALKS, type("move alice", "chat alice hi"));
	}

	@Test
	void laterCommandCancelsPendingTimer() throws Exception {
		// Each timed command is followed by two plain toggles, which leave the state on. The
		// silent 60 ticks show that no pending timer fired.
		type("join alice", "freeze alice 3", "freeze alice", "freeze alice", "mute alice 3", "mute alice", "mute alice",
				"freezeall 3", "freezeall", "freezeall", "muteall 3", "muteall", "muteall");
		assertEquals("", ticks(60));
	}

	@Test
	void failedCommandsShowUsageAndOperatorsMayCommand() throws Exception {
		type("join alice", "join bob", "join carl");
		assertEquals(RED + "You need to specify a player!\n/freeze <player> [seconds]\n", type("freeze"));
		assertEquals(RED + "carol is not online!\n/mute <player> [seconds]\n", type("mute carol"));
		// A seconds argument that is not a number fails with only the usage line, and alice still
		// moves, so freezeall was not applied.
		assertEquals("/freezeall [seconds]\n/mute <player> [seconds]\nalice moved\n", type("freezeall x", "mute alice x", "move alice"));
		assertEquals("[to bob] /freeze <player> [seconds]\n[to bob] /freezeall [seconds]\nalice moved\n",
				type("as bob freeze alice", "as bob freezeall", "move alice"));
		type("op carl", "as carl freeze alice");
		assertEquals(CANNOT_MOVE, type("move alice"));
	}

	@Test
	void bypassExemptsFromAllFour() throws Exception {
		// With freeze.bypass, alice is exempt from the per-player and the server-wide freeze and
		// mute alike.
		type("join alice", "perm alice freeze.bypass", "freeze alice", "mute alice", "freezeall", "muteall");
		assertEquals("alice moved\n" + TALKS, type("move alice", "chat alice hi"));
	}
}
