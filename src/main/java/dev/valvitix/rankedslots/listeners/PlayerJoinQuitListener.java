/*
 * Re-applies slot restrictions to a player shortly after they join or respawn while the game runs,
 * and skips players with the bypass permission. Both handlers put the work off by two ticks in a
 * scheduled task. The task first checks that the player is still online, since they may have left
 * in the meantime. Quitting needs no cleanup because joining restores the restrictions.
 */
package dev.valvitix.rankedslots.listeners;

import dev.valvitix.rankedslots.rankedslots;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerJoinQuitListener implements Listener {

    private final rankedslots plugin;

    public PlayerJoinQuitListener(rankedslots plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR priority runs after other plugins' handlers. The event itself is left untouched and
     * only a later task is scheduled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!plugin.isGameRunning()) return;

        Player player = event.getPlayer();
        if (player.hasPermission("rankedslots.bypass")) return;

        // Apply restrictions 2 ticks after join
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline()) {
                    plugin.getSlotManager().applyRestrictions(player);
                }
            }
        }.runTaskLater(plugin, 2L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Nothing to clean up; restrictions are re-applied on join.
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // Respawns outside a running game, or by bypass players, are ignored, just as joins are.
        if (!plugin.isGameRunning()) return;
        Player player = event.getPlayer();
        if (player.hasPermission("rankedslots.bypass")) return;

        // Re-apply restrictions slightly after respawn is complete
        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.isOnline()) {
                    plugin.getSlotManager().applyRestrictions(player);
                }
            }
        }.runTaskLater(plugin, 2L);
    }
}
