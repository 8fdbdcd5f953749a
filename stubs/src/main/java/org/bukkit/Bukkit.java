// Stand-in for Bukkit's static entry point to the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.pluginManager; }
    /**
     * The owner is ignored here; Bukkit keeps it as the holder.
     */
    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }
    public static Collection<Player> getOnlinePlayers() { return server.players.values(); }
    public static Collection<Player> getOfflinePlayers() { return server.players.values(); }
    public static void broadcastMessage(String message) { server.print("[broadcast] " + message); }
    public static CommandSender getConsoleSender() { return server.console; }
    public static void dispatchCommand(CommandSender sender, String commandLine) { server.dispatch(sender, commandLine); }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        // An unknown id throws here; Bukkit returns an OfflinePlayer for any UUID.
        return server.players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().get();
    }
}
