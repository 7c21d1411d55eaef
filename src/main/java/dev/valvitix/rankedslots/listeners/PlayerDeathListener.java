package dev.valvitix.rankedslots.listeners;

import dev.valvitix.rankedslots.managers.RankManager;
import dev.valvitix.rankedslots.managers.SlotManager;
import dev.valvitix.rankedslots.rankedslots;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Changes ranks on player kills. A killer whose rank number is higher than the victim's swaps
 * ranks with them.
 */
public class PlayerDeathListener implements Listener {

    private final rankedslots plugin;
    private final RankManager rankManager;
    private final SlotManager slotManager;

    public PlayerDeathListener(rankedslots plugin) {
        this.plugin      = plugin;
        this.rankManager = plugin.getRankManager();
        this.slotManager = plugin.getSlotManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!plugin.isGameRunning()) return;

        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Deaths without a killing player, and self-kills, never change ranks.
        if (killer == null || killer.equals(victim)) return;

        int victimRank = rankManager.getRank(victim.getUniqueId());
        int killerRank = rankManager.getRank(killer.getUniqueId());

        // Both must be participants
        if (victimRank < 0 || killerRank < 0) return;

        // Only swap if killer rank > victim rank.
        if (killerRank <= victimRank) return;

        // killerRank and victimRank keep the old values for the messages, since swapRanks changes
        // what getRank returns. A rank-7 killer beating a rank-3 victim passes the check; a rank-3
        // killer beating rank 7 does not.

        // Swap ranks
        rankManager.swapRanks(killer.getUniqueId(), victim.getUniqueId());

        // New ranks are read back rather than assumed, so the messages show what swapRanks
        // actually stored.
        int newKillerRank = rankManager.getRank(killer.getUniqueId());
        int newVictimRank = rankManager.getRank(victim.getUniqueId());

        // Notify both players
        killer.sendMessage(plugin.getLangManager().get(
                "rank-swap-killer",
                "victim",   victim.getName(),
                "old_rank", killerRank,
                "new_rank", newKillerRank
        ));

        victim.sendMessage(plugin.getLangManager().get(
                "rank-swap-victim",
                "killer",   killer.getName(),
                "old_rank", victimRank,
                "new_rank", newVictimRank
        ));

        // Broadcast to all
        String broadcastMsg = plugin.getLangManager().get(
                "rank-swap-broadcast",
                "killer",      killer.getName(),
                "killer_rank", newKillerRank,
                "victim",      victim.getName(),
                "victim_rank", newVictimRank
        );
        Bukkit.broadcastMessage(broadcastMsg);

        // Play sound for killer
        String soundName = plugin.getConfig().getString("rank-swap-sound", "ENTITY_PLAYER_LEVELUP");
        // An unknown sound name in config is ignored, so a typo only mutes the sound and the
        // restrictions below are still applied.
        try {
            Sound sound = Sound.valueOf(soundName);
            killer.playSound(killer.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException ignored) {}

        // Re-apply slot restrictions for killer (their usable slots changed)
        slotManager.applyRestrictions(killer);
    }
}
