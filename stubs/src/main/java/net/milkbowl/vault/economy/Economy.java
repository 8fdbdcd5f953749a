// Stand-in for Vault's Economy: balances in memory, each change told to the console.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public boolean has(OfflinePlayer player, double amount) { return balances.getOrDefault(player.getName(), 0.0) >= amount; }
    /**
     * Returns nothing here, where Vault's withdrawPlayer returns an EconomyResponse.
     */
    public void withdrawPlayer(OfflinePlayer player, double amount) { depositPlayer(player, -amount); }

    public void depositPlayer(OfflinePlayer player, double amount) {
        Bukkit.getConsoleSender().sendMessage(player.getName() + " balance " + balances.merge(player.getName(), amount, Double::sum));
    }
}
