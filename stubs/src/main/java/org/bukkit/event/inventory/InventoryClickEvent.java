// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    private final Player whoClicked;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, int slot) { this.whoClicked = whoClicked; this.slot = slot; }
    public OfflinePlayer getWhoClicked() { return whoClicked; }
    /**
     * Returns the open Inventory here; Bukkit returns an InventoryView.
     */
    public Inventory getView() { return whoClicked.getOpenInventory(); }
    public ItemStack getCurrentItem() { return getView().getItem(slot); }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
