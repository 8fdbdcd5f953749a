// Stand-in for Bukkit's Player, printing what the player is told.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements CommandSender {
    private final boolean op;
    private Inventory openInventory;

    public Player(String name, boolean op) { super(name); this.op = op; }
    /**
     * Grants every permission to ops and none to others, whatever the name, unlike Bukkit's
     * per-permission defaults.
     */
    public boolean hasPermission(String permission) { return op; }
    @Override public void sendMessage(String message) { Bukkit.getServer().print("[" + getName() + "] " + message); }
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { sendMessage("title: " + title + " " + subtitle); }
    public void openInventory(Inventory inventory) { openInventory = inventory; sendMessage("opens " + inventory.getTitle() + ": " + inventory); }
    public void closeInventory() { sendMessage("closes " + openInventory.getTitle()); openInventory = null; }
    public Inventory getOpenInventory() { return openInventory; }
}
