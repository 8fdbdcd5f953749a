// Stand-in for Bukkit's Material.
package org.bukkit;

/**
 * Only three materials here, of Bukkit's many.
 */
public enum Material { GREEN_WOOL, RED_WOOL, PLAYER_HEAD }
