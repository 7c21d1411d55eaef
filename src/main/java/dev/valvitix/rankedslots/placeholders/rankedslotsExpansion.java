/*
 * Answers PlaceholderAPI requests under the "rankedslots" prefix by reading the plugin's running
 * state and the player's rank. Rank and slot values show only while a game runs and the player has
 * a rank; otherwise they are empty.
 */
package dev.valvitix.rankedslots.placeholders;

import dev.valvitix.rankedslots.rankedslots;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * PlaceholderAPI expansion for rankedslots.
 *
 * Placeholders:
 *   %rankedslots_rank%    – player's assigned rank (e.g. #3), empty if no rank
 *   %rankedslots_slots%   – usable inventory slots for player's rank
 *   %rankedslots_status%  – "active" / "inactive"
 */
public class rankedslotsExpansion extends PlaceholderExpansion {

    private final rankedslots plugin;

    public rankedslotsExpansion(rankedslots plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "rankedslots";
    }

    @Override
    public @NotNull String getAuthor() {
        return "exampledev";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // A request with no player, such as from the console, yields an empty string.
        if (player == null) return "";

        // Lowercasing the key makes the placeholder names case-insensitive.
        switch (params.toLowerCase()) {
            case "rank":
                if (!plugin.isGameRunning()) return "";
                int rank = plugin.getRankManager().getRank(player.getUniqueId());
                if (rank < 0) return "";
                return "#" + rank;

            case "slots":
                if (!plugin.isGameRunning()) return "";
                int r = plugin.getRankManager().getRank(player.getUniqueId());
                if (r < 0) return "";
                // With the defaults (20 players, 36 and 9 slots), rank 3 gives 36 − (2/19)·27 ≈
                // 33.16, which rounds to 33.
                return String.valueOf(plugin.getSlotManager().getUsableSlots(r));

            case "status":
                return plugin.isGameRunning() ? "active" : "inactive";

            default:
                // Returning null tells PlaceholderAPI the placeholder is unknown, so the text is
                // left unreplaced.
                return null; // unknown placeholder
        }
    }
}
