/*
 * Runs a paid, timed player vote that can grant one player temporary admin rights. Players request
 * a vote through a confirmation menu that takes money; once two distinct requesters are recorded,
 * the vote opens and a 180-second countdown starts, and otherwise each requester is refunded after
 * five minutes. While the vote is open, /voteadmin shows a head for each known player, and a click
 * records one vote per voter, replacing any earlier choice. When the countdown ends, checkMajority
 * promotes a candidate with at least 65% of voters and clears all vote state; /vote stop clears it
 * early.
 */
package me.yourname.voteforadmin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class VoteForAdmin extends JavaPlugin implements Listener, TabExecutor {

    /**
     * Maps each voter to their current choice, so each voter counts once in checkMajority's total
     * however often they change their vote.
     */
    private final Map<UUID, UUID> votes = new HashMap<>();
    /**
     * Tally per candidate, kept in step with votes: changing a vote decrements the old target and
     * increments the new one.
     */
    private final Map<UUID, Integer> voteCounts = new HashMap<>();
    /**
     * Its size is the number of distinct players who have confirmed; the debug path stores -1
     * instead of a time.
     */
    private final Map<UUID, Long> voteInitiatorTimestamps = new HashMap<>();
    private boolean votingActive = false;
    private Economy economy;
    /**
     * Withdrawn on confirmation, deposited back on refund, and shown in the accept button's name.
     */
    private final double VOTE_COST = 1_000_000;

    /**
     * Kept so /vote stop can cancel it and so a running timer can tell that a newer countdown has
     * replaced it.
     */
    private BukkitRunnable voteCountdownTask;

    @Override
    public void onEnable() {
        // All three commands share this executor, and onCommand tells them apart by label.
        getCommand("voteadmin").setExecutor(this);
        getCommand("startvote").setExecutor(this);
        getCommand("vote").setExecutor(this);
        Bukkit.getPluginManager().registerEvents(this, this);

        // The result is ignored, so economy stays null when no provider is registered; the
        // confirmation click calls it.
        setupEconomy();
        getLogger().info("VoteForAdmin enabled.");
    }

    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp != null) economy = rsp.getProvider();
        return economy != null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;

        if (label.equalsIgnoreCase("startvote")) {
            // Only holders of voteforadmin.debug skip the menu and the payment; anyone else who
            // passes "debug" still gets the menu.
            boolean isDebug = (args.length > 0 && args[0].equalsIgnoreCase("debug"));

            Inventory confirm = Bukkit.createInventory(null, 9, "Xác nhận mở bình chọn");
            ItemStack accept = new ItemStack(Material.GREEN_WOOL);
            ItemMeta meta = accept.getItemMeta();
            meta.setDisplayName("§aĐồng ý mở bình chọn (" + VOTE_COST + "$)");
            accept.setItemMeta(meta);

            ItemStack decline = new ItemStack(Material.RED_WOOL);
            meta = decline.getItemMeta();
            meta.setDisplayName("§cHuỷ bỏ");
            decline.setItemMeta(meta);

            confirm.setItem(3, accept);
            confirm.setItem(5, decline);

            if (isDebug && player.hasPermission("voteforadmin.debug")) {
                voteInitiatorTimestamps.put(player.getUniqueId(), -1L);
                votingActive = true;
                Bukkit.broadcastMessage("§a[DEBUG] Cuộc bình chọn admin đã bắt đầu!");
                startVoteCountdown();
                return true;
            }

            player.openInventory(confirm);
            return true;
        }

        if (label.equalsIgnoreCase("voteadmin")) {
            if (!votingActive) {
                player.sendMessage("§cChưa có cuộc bình chọn nào đang diễn ra.");
                return true;
            }

            // Six rows of 54 slots, so only the first 54 players the server returns get a head.
            Inventory inv = Bukkit.createInventory(null, 54, "Vote for Admin");
            int slot = 0;
            for (OfflinePlayer target : Bukkit.getOfflinePlayers()) {
                if (slot >= 54) break;
                ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                if (meta != null) {
                    meta.setOwningPlayer(target);
                    meta.setDisplayName("§e" + target.getName());
                    skull.setItemMeta(meta);
                }
                inv.setItem(slot++, skull);
            }
            player.openInventory(inv);
            return true;
        }

        if (label.equalsIgnoreCase("vote") && args.length == 1 && args[0].equalsIgnoreCase("stop")) {
            if (!player.hasPermission("voteforadmin.stop")) {
                player.sendMessage("§cBạn không có quyền dừng cuộc bình chọn.");
                return true;
            }
            if (!votingActive) {
                player.sendMessage("§cKhông có cuộc bình chọn nào đang diễn ra.");
                return true;
            }

            votingActive = false;
            votes.clear();
            voteCounts.clear();
            voteInitiatorTimestamps.clear();
            // The null check covers a stop issued before any countdown has been created.
            if (voteCountdownTask != null) voteCountdownTask.cancel();
            Bukkit.broadcastMessage("§cCuộc bình chọn admin đã bị hủy bởi " + player.getName() + ".");
            return true;
        }

        // Returning false makes Bukkit show the command's usage, for example for /vote with no
        // argument.
        return false;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        String title = e.getView().getTitle();
        // Only the plugin's own menus are locked
        if (!title.equals("Vote for Admin") && !title.equals("Xác nhận mở bình chọn")) return;
        // Cancelling keeps items from being moved in or out of either menu.
        e.setCancelled(true);

        if (title.equals("Vote for Admin")) {
            ItemStack clicked = e.getCurrentItem();
            if (!votingActive || clicked == null || clicked.getType() != Material.PLAYER_HEAD) return;

            SkullMeta meta = (SkullMeta) clicked.getItemMeta();
            if (meta == null || meta.getOwningPlayer() == null) return;

            UUID targetId = meta.getOwningPlayer().getUniqueId();
            UUID voterId = player.getUniqueId();

            // Switching from A (tally 2) to B (tally 0) leaves A at 1 and B at 1, while
            // votes.size() stays the same.
            if (votes.containsKey(voterId)) {
                UUID oldVote = votes.get(voterId);
                voteCounts.put(oldVote, voteCounts.getOrDefault(oldVote, 1) - 1);
            }

            votes.put(voterId, targetId);
            voteCounts.put(targetId, voteCounts.getOrDefault(targetId, 0) + 1);
            player.sendMessage("§aBạn đã vote cho " + meta.getOwningPlayer().getName() + " làm admin!");
        } else if (title.equals("Xác nhận mở bình chọn")) {
            ItemStack clicked = e.getCurrentItem();
            if (clicked == null) return;

            if (clicked.getType() == Material.GREEN_WOOL) {
                if (!economy.has(player, VOTE_COST)) {
                    player.sendMessage("§cBạn không có đủ tiền.");
                    player.closeInventory();
                    return;
                }
                UUID uuid = player.getUniqueId();
                // Money is taken only on a player's first confirmation while no vote runs. A
                // repeat click refreshes the timestamp without a charge and does not raise the
                // requester count.
                if (!votingActive && !voteInitiatorTimestamps.containsKey(uuid)) economy.withdrawPlayer(player, VOTE_COST);
                voteInitiatorTimestamps.put(uuid, System.currentTimeMillis());
                player.sendMessage("§aBạn đã yêu cầu mở bình chọn (đã trừ tiền).");

                // The first requester leaves the size at 1 and gets the refund branch; a second
                // distinct requester brings it to 2 and opens the vote.
                if (!votingActive && voteInitiatorTimestamps.size() >= 2) {
                    votingActive = true;
                    Bukkit.broadcastMessage("§eCuộc bình chọn admin đã bắt đầu! Dùng /voteadmin để vote.");
                    startVoteCountdown();
                } else if (votingActive) {
                    player.sendMessage("§cCuộc bình chọn đã bắt đầu rồi.");
                } else {
                    player.sendMessage("§eCần ít nhất 2 người xác nhận. Bạn sẽ được hoàn tiền sau 5 phút nếu không đủ.");

                    // 20 ticks per second × 60 × 5 = 6000 ticks. The refund is paid only if voting
                    // never started and the entry is still there, so removing the entry before
                    // paying stops a second scheduled task for the same player from paying again.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (!votingActive && voteInitiatorTimestamps.containsKey(uuid)) {
                                voteInitiatorTimestamps.remove(uuid);
                                economy.depositPlayer(player, VOTE_COST);
                                player.sendMessage("§aKhông đủ người. Tiền đã được hoàn lại.");
                            }
                        }
                    }.runTaskLater(this, 20L * 60 * 5);
                }
            } else if (clicked.getType() == Material.RED_WOOL) {
                player.sendMessage("§cBạn đã huỷ yêu cầu bình chọn.");
            }
            // Closes the menu after either button; clicks on empty slots already returned above.
            player.closeInventory();
        }
    }

    private void startVoteCountdown() {
        voteCountdownTask = new BukkitRunnable() {
            // Counts down once per run; titles appear at 180, 150, 60, 30 and from 10 down to 1.
            int seconds = 180;

            @Override
            public void run() {
                // A stop, or a newer countdown replacing this one, ends the timer on its next run.
                if (!votingActive || voteCountdownTask != this) {
                    cancel();
                    return;
                }

                // Starting at 180, this branch is reached on the 181st run, about three minutes
                // after the countdown starts.
                if (seconds <= 0) {
                    Bukkit.broadcastMessage("§6Thời gian bình chọn đã kết thúc!");
                    votingActive = false;
                    checkMajority();
                    cancel();
                    return;
                }

                if (seconds == 180 || seconds == 150 || seconds == 60 || seconds == 30 || seconds <= 10) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.sendTitle("§6Vote admin còn:", "§e" + seconds + " giây", 10, 40, 10);
                    }
                }
                seconds--;
            }
        };
        // First run after 20 ticks, then every 20 ticks, so once per second.
        voteCountdownTask.runTaskTimer(this, 20L, 20L);
    }

    /**
     * Share is counted against voters, not candidates: with 20 voters, 13 votes give 0.65 and win
     * at 65%, while 12 give 0.6. Since 65% is more than half, at most one candidate can qualify,
     * so the break only ends the scan early.
     */
    private void checkMajority() {
        int totalVotes = votes.size();
        for (Map.Entry<UUID, Integer> entry : voteCounts.entrySet()) {
            int voteCount = entry.getValue();
            double percent = (double) voteCount / totalVotes;
            if (percent >= 0.65) {
                OfflinePlayer winner = Bukkit.getOfflinePlayer(entry.getKey());
                Bukkit.broadcastMessage("§e" + winner.getName() + " đã được vote làm admin! (§a" + (int)(percent * 100) + "%§e)");
                // Runs as the console and uses the player's name to give the admin group for two
                // hours.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "lp user " + winner.getName() + " parent addtemp admin 2h");
                break;
            }
        }

        // Resetting all three maps lets the next vote start with no requesters and no votes.
        votes.clear();
        voteCounts.clear();
        voteInitiatorTimestamps.clear();
    }
}
