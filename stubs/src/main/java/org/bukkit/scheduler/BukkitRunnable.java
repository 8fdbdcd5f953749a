// Stand-in for Bukkit's BukkitRunnable, run by the stand-in server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long ticksLeft;
    private long period;
    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) { runTaskTimer(plugin, delay, 0); }
    /**
     * Returns nothing here; Bukkit's returns the scheduled BukkitTask.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { ticksLeft = delay; this.period = period; plugin.getServer().schedule(this); }
    public void cancel() { cancelled = true; }

    // Runs the task when due; true once it has ended.
    public boolean tick() {
        if (!cancelled && --ticksLeft == 0) {
            run();
            ticksLeft = period;
        }
        return cancelled || ticksLeft == 0;
    }
}
