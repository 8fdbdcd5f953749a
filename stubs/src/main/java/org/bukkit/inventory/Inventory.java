// Stand-in for Bukkit's Inventory, also its own view.
package org.bukkit.inventory;

import java.util.StringJoiner;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    /**
     * Any size is taken here; Bukkit.createInventory rejects sizes that are not multiples of 9.
     */
    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    @Override
    public String toString() {
        StringJoiner slots = new StringJoiner(", ");
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) slots.add(slot + "=" + items[slot].getType() + " " + items[slot].getItemMeta().getDisplayName());
        }
        return slots.toString();
    }
}
