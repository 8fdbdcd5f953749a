// Stand-in for Bukkit's Command.
package org.bukkit.command;

/**
 * Bukkit keeps executors on PluginCommand, not Command.
 */
public class Command {
    private final String usage;
    private TabExecutor executor;

    public Command(String usage) { this.usage = usage; }
    public String getUsage() { return usage; }
    public TabExecutor getExecutor() { return executor; }
    public void setExecutor(TabExecutor executor) { this.executor = executor; }
}
