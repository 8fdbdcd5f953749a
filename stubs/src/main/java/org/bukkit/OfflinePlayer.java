// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A class here; Bukkit's OfflinePlayer is an interface.
 */
public class OfflinePlayer {
    private final String name;

    public OfflinePlayer(String name) { this.name = name; }
    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)); }
}
