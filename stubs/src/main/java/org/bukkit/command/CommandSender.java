// Stand-in for the Bukkit API, not part of Freeze (see README).
// The console is one; Player extends it.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class CommandSender {
	protected final PrintStream out;
	private final String name;
	public boolean op;
	public final Set<String> permissions = new HashSet<>();

	public CommandSender(PrintStream out, String name) {
		this.out = out;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}
}
