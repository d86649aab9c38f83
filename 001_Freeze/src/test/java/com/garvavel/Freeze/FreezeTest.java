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
	 * Collects every line printed by the server, its players and the plug-in logger, because they
	 * all write to the PrintStream made from it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// Building the Server also enables the plug-in, so the enable line is already in the
		// buffer when a test starts.
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8), getClass().getClassLoader());
	}

	/**
	 * Resetting first makes the returned text cover only these lines, which run in the given
	 * order.
	 */
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void logsEnableAndDisableLines() {
		// Nothing resets the buffer before this read, so it sees the line written while the
		// constructor enabled the plug-in.
		assertEquals("[Freeze] Freeze 1.3.1_1 has been enabled! YAY!\n", out.toString(StandardCharsets.UTF_8));
		out.reset();
		server.stop();
		assertEquals("[Freeze] Freeze 1.3.1_1 has been disabled! Bye!\n", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void freezeAndMuteTogglePlayer() throws Exception {
		type("join alice");
		assertEquals("[to alice] You have been frozen!\n", type("freeze alice"));
		assertEquals("[to alice] You can't move while the server is on mute!\nalice could not move\n", type("move alice"));
		assertEquals("[to alice] You have been unfrozen!\n", type("freeze alice"));
		assertEquals("alice moved\n", type("move alice"));
		// The prefix ali is enough to target alice.
		assertEquals("[to alice] You have been muted!\n", type("mute ali"));
		assertEquals("[to alice] You can't talk while the server is on mute!\n", type("chat alice hi"));
		assertEquals("[to alice] You have been unmuted!\n", type("mute alice"));
		// Allowed chat is broadcast to each player and then to the console, hence two lines.
		assertEquals("[to alice] <alice> hi\n<alice> hi\n", type("chat alice hi"));
	}

	@Test
	void freezeallAndMuteallToggleServer() throws Exception {
		type("join alice");
		assertEquals("[to alice] The server has been frozen!\nThe server has been frozen!\n", type("freezeall"));
		assertEquals("[to alice] You can't move while the server is on mute!\nalice could not move\n", type("move alice"));
		assertEquals("[to alice] The server has been unfrozen!\nThe server has been unfrozen!\n", type("freezeall"));
		assertEquals("alice moved\n", type("move alice"));
		assertEquals("[to alice] The server has been muted!\nThe server has been muted!\n", type("muteall"));
		assertEquals("[to alice] You can't talk while the server is on mute!\n", type("chat alice hi"));
		assertEquals("[to alice] The server has been unmuted!\nThe server has been unmuted!\n", type("muteall"));
		assertEquals("[to alice] <alice> hi\n<alice> hi\n", type("chat alice hi"));
	}

	@Test
	void failedCommandsShowUsage() throws Exception {
		type("join alice", "join bob");
		assertEquals("[Freeze] You need to specify a player!\n/freeze <player>\n", type("freeze"));
		assertEquals("[Freeze] carol is not online!\n/mute <player>\n", type("mute carol"));
		// bob is neither op nor given a permission, so both commands only print their usage, and
		// alice still moving shows that freezeall had no effect.
		assertEquals("[to bob] /freeze <player>\n[to bob] /freezeall\nalice moved\n",
				type("as bob freeze alice", "as bob freezeall", "move alice"));
	}

	@Test
	void bypassExemptsFromPlayerButNotServerCommands() throws Exception {
		// alice holds freeze.bypass, which keeps her out of the per-player freeze and mute but not
		// the server-wide ones checked below.
		type("join alice", "perm alice freeze.bypass", "freeze alice", "mute alice");
		assertEquals("alice moved\n[to alice] <alice> hi\n<alice> hi\n", type("move alice", "chat alice hi"));
		type("freezeall", "muteall");
		assertEquals("[to alice] You can't move while the server is on mute!\nalice could not move\n"
				+ "[to alice] You can't talk while the server is on mute!\n", type("move alice", "chat alice hi"));
	}
}
