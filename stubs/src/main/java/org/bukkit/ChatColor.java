// Stand-in for the Bukkit API, not part of Freeze (see README).
package org.bukkit;

public enum ChatColor {
	GOLD('6'), DARK_RED('4');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
