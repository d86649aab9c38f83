// Stand-in for the Bukkit API, not part of Freeze (see README).
// The stand-in server calls tick() 20 times a second; tests call it themselves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(int id, long due, Runnable task) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long ticks;
	private int ids;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(++ids, ticks + Math.max(0, delay), task));
		return ids;
	}

	public void cancelTask(int id) {
		tasks.removeIf(task -> task.id() == id);
	}

	public void tick() {
		ticks++;
		List<Task> due = tasks.stream().filter(task -> task.due() <= ticks).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.task().run());
	}
}
