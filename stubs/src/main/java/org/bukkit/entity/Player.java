// Stand-in for the Bukkit API, not part of Freeze (see README).
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public class Player extends CommandSender {
	private Vector velocity;

	public Player(PrintStream out, String name) {
		super(out, name);
	}

	public void sendMessage(String message) {
		out.println("[to " + getName() + "] " + message);
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}
}
