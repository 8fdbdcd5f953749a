// Stand-in for Bukkit's TabExecutor.
package org.bukkit.command;

/**
 * No onTabComplete here, unlike Bukkit's TabExecutor.
 */
public interface TabExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
