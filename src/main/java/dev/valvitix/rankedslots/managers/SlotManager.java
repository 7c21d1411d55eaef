package dev.valvitix.rankedslots.managers;

import dev.valvitix.rankedslots.rankedslots;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class SlotManager {

    private final rankedslots plugin;
    // The barrier lore marker used both for placing and detecting
    static final String BARRIER_MARKER = "§8§k|§r §cLocked Slot §8§k|";

    public SlotManager(rankedslots plugin) {
        this.plugin = plugin;
    }

    /**
     * Calculate how many hotbar+inventory slots are usable for a given rank.
     * Linear interpolation between slots-at-rank-1 and slots-at-last-rank.
     */
    public int getUsableSlots(int rank) {
        int maxPlayers = plugin.getConfig().getInt("max-players", 20);
        int slotsAtRank1 = plugin.getConfig().getInt("slots-at-rank-1", 36);
        int slotsAtLast = plugin.getConfig().getInt("slots-at-last-rank", 9);

        // This avoids dividing by zero when max-players is 1 or less.
        if (maxPlayers <= 1) return slotsAtRank1;

        double t = (double)(rank - 1) / (maxPlayers - 1);
        // With the defaults (max-players 20, 36 at rank 1, 9 at the last rank), t is (rank - 1) /
        // 19. Rank 1 gets 36 and rank 20 gets 9. Rank 10 gets round(36 - 9/19 * 27) = round(23.2)
        // = 23. Ranks above max-players push t past 1, so the result is clamped to 1..36.
        int slots = (int) Math.round(slotsAtRank1 - t * (slotsAtRank1 - slotsAtLast));
        return Math.max(1, Math.min(36, slots));
    }

    /**
     * Returns the list of slot indices (0-35 for inventory, player inventory slots)
     * that should be locked for a given rank.
     * Slots to lock are taken from the last slots (index 35 down to 35 - (36 - usable) + 1).
     */
    public List<Integer> getLockedSlots(int rank) {
        int usable = getUsableSlots(rank);
        List<Integer> locked = new ArrayList<>();
        // Lock the last (36 - usable) slots
        int toLock = 36 - usable;
        // This locks indexes 35 down to usable, so usable 23 locks 35..23. Hotbar slots 0-8 are
        // locked last, and slot 0 never is because usable is at least 1. When usable is 36,
        // nothing is locked.
        for (int i = 35; i >= 36 - toLock; i--) {
            locked.add(i);
        }
        return locked;
    }

    /** Create the barrier lock item with custom name/lore from the language manager */
    public ItemStack createBarrierItem() {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String displayName = plugin.getLangManager().getRaw("barrier-name");
            meta.setDisplayName(displayName);
            List<String> lore = new ArrayList<>();
            String loreMsg = plugin.getLangManager().getRaw("barrier-lore");
            lore.add(loreMsg);
            // isBarrierItem matches on this marker, not on the display name. A language change
            // can't break detection, but editing the marker stops older barriers from being
            // recognised.
            lore.add(BARRIER_MARKER); // hidden identifier
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /** Check if an ItemStack is the locked-slot barrier */
    public boolean isBarrierItem(ItemStack item) {
        if (item == null || item.getType() != Material.BARRIER) return false;
        if (!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasLore()) return false;
        List<String> lore = meta.getLore();
        if (lore == null) return false;
        return lore.contains(BARRIER_MARKER);
    }

    /**
     * Apply the slot restrictions for a player.
     * Drops existing items from locked slots and fills them with barriers.
     */
    public void applyRestrictions(Player player) {
        // Restrictions apply only while a game runs, and never to players with the bypass
        // permission.
        if (!plugin.isGameRunning()) return;
        if (player.hasPermission("rankedslots.bypass")) return;

        int rank = plugin.getRankManager().getRank(player.getUniqueId());
        if (rank < 0) return; // no rank assigned

        List<Integer> locked = getLockedSlots(rank);
        boolean dropOnChange = plugin.getConfig().getBoolean("drop-items-on-rank-change", true);

        PlayerInventory inv = player.getInventory();
        boolean warnDropped = false;

        for (int slot : locked) {
            ItemStack current = inv.getItem(slot);
            if (current != null && current.getType() != Material.AIR && !isBarrierItem(current)) {
                // Drop the item
                if (dropOnChange) {
                    player.getWorld().dropItemNaturally(player.getLocation(), current);
                }
                warnDropped = true;
            }
            // A fresh barrier is written every call, even over an existing one.
            inv.setItem(slot, createBarrierItem());
        }

        // Remove barriers from slots that are no longer locked (upgrade)
        for (int slot = 0; slot < 36; slot++) {
            if (!locked.contains(slot)) {
                ItemStack current = inv.getItem(slot);
                if (isBarrierItem(current)) {
                    inv.setItem(slot, null);
                }
            }
        }

        // The client is resynced so the inserted barriers show at once.
        player.updateInventory();

        if (warnDropped) {
            player.sendMessage(plugin.getLangManager().get("items-dropped-warning"));
        }
    }

    /** Remove all barrier items from a player's inventory */
    public void removeRestrictions(Player player) {
        // Unlike applyRestrictions, this runs regardless of game state or permission.
        PlayerInventory inv = player.getInventory();
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = inv.getItem(slot);
            if (isBarrierItem(item)) {
                inv.setItem(slot, null);
            }
        }
        player.updateInventory();
    }

    /** Apply restrictions for all online players */
    public void applyRestrictionsAll() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            applyRestrictions(player);
        }
    }

    /** Remove restrictions for all online players */
    public void removeRestrictionsAll() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            removeRestrictions(player);
        }
    }
}
