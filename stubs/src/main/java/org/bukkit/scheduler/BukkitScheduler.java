// Stand-in for the Bukkit API: main-thread tasks, run as the host advances ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new TreeMap<>();
    private long currentTick = 0;
    private int nextId = 1;

    private static class Task {
        final Runnable runnable;
        final long period;
        long nextRun;

        Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }
    }

    /**
     * First run delay ticks from now (a delay of 0 runs at the next tick), then every period.
     */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(0, delay), Math.max(1, period)));
        return nextId++;
    }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(0, delay), 0));
        return nextId++;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    /**
     * Advances one tick and runs the tasks that are due, in the order they were scheduled.
     */
    public void tick() {
        currentTick++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.get(entry.getKey()) != task || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun = currentTick + task.period;
            } else {
                tasks.remove(entry.getKey());
            }
            task.runnable.run();
        }
    }
}
