// Stand-in for the Bukkit API: runs delayed tasks on the server thread, counted in ticks of 1/20 s.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private record Task(Plugin plugin, Runnable task, long dueTick) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1)));
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(t -> t.plugin == plugin);
	}

	/** Advances one tick and runs, in the order scheduled, the tasks that are due. */
	public void tick() {
		currentTick++;
		for (Task t : new ArrayList<>(tasks)) {
			if (t.dueTick <= currentTick && tasks.remove(t)) {
				t.task.run();
			}
		}
	}
}
