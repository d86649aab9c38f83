// Stand-in for the Bukkit API, not part of Freeze (see README).
// load() is how the stand-in server loads a plug-in from its plugin.yml.
package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private final Logger logger = Logger.getAnonymousLogger();

	public static JavaPlugin load(Server server, ClassLoader loader) throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(loader.getResourceAsStream("plugin.yml")));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.description = description;
		plugin.logger.setUseParentHandlers(false);
		plugin.logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				// Only the message and the exception's toString are printed, without the level,
				// time or stack trace that a Bukkit console log line carries.
				server.out.println("[" + description.getName() + "] " + record.getMessage()
						+ (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			public void flush() {
			}

			public void close() {
			}
		});
		plugin.onEnable();
		return plugin;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
