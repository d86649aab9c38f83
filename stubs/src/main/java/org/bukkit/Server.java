// Stand-in for a Bukkit server, not part of Freeze (see README): it loads one plug-in from its
// plugin.yml, reads console lines, simulates players, fires events and runs the scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	public final PrintStream out;
	private final CommandSender console;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	public Server(PrintStream out, ClassLoader loader) throws Exception {
		this.out = out;
		console = new CommandSender(out, "CONSOLE");
		console.op = true;
		Bukkit.server = this;
		plugin = JavaPlugin.load(this, loader);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out, new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().map(String::trim).forEach(lines::add);
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		for (String line; !"stop".equals(line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS));) {
			if (line == null) {
				server.scheduler.tick();
				nextTick += 50_000_000L;
				continue;
			}
			try {
				server.console(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		server.stop();
	}

	/**
	 * Only onDisable runs here, whereas Bukkit's plug-in disabling also cancels the plug-in's
	 * scheduled tasks and unregisters its listeners.
	 */
	public void stop() {
		plugin.onDisable();
	}

	public void console(String line) throws Exception {
		if (line.isBlank()) {
			return;
		}
		String[] words = line.split("\\s+");
		String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
		switch (words[0]) {
		case "join" -> players.put(words[1].toLowerCase(), new Player(out, words[1]));
		case "op" -> player(words[1]).op = true;
		case "perm" -> player(words[1]).permissions.add(words[2]);
		case "as" -> command(player(words[1]), rest);
		case "move" -> {
			Player player = player(words[1]);
			out.println(player.getName() + (fire(new PlayerMoveEvent(player)) ? " could not move" : " moved"));
		}
		case "chat" -> {
			Player player = player(words[1]);
			if (!fire(new AsyncPlayerChatEvent(player))) {
				broadcastMessage("<" + player.getName() + "> " + String.join(" ", rest));
			}
		}
		default -> command(console, words);
		}
	}

	private Player player(String name) {
		return Objects.requireNonNull(getPlayer(name), name + " is not online");
	}

	private boolean fire(PlayerEvent event) throws ReflectiveOperationException {
		pluginManager.callEvent(event);
		return event.isCancelled();
	}

	private void command(CommandSender sender, String[] words) {
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		Map<String, Object> command = plugin.getDescription().getCommands().get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
			}
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while running /" + label + ".");
			plugin.getLogger().log(Level.SEVERE, "/" + label + " failed", e);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())
					&& (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	/**
	 * Returns nothing, whereas Bukkit's broadcastMessage returns how many recipients got the
	 * message.
	 */
	public void broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}
}
