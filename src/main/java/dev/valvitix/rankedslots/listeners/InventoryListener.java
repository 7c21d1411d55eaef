package dev.valvitix.rankedslots.listeners;

import dev.valvitix.rankedslots.managers.SlotManager;
import dev.valvitix.rankedslots.rankedslots;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps the locked slots of ranked players filled with barrier items. It blocks clicks, drags and
 * drops that would disturb them and repairs the inventory on a timer. Bypass holders and
 * non-participants (negative rank) are skipped throughout.
 */
public class InventoryListener implements Listener {

    private final rankedslots plugin;
    private final SlotManager  slotManager;

    public InventoryListener(rankedslots plugin) {
        this.plugin      = plugin;
        this.slotManager = plugin.getSlotManager();

        // Periodic scan of all online ranked players.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The timer starts in the constructor and is never cancelled. It idles while no
                // game runs, so a new game resumes scanning without rescheduling.
                if (!plugin.isGameRunning()) return;
                for (Player player : plugin.getServer().getOnlinePlayers()) {
                    if (player.hasPermission("rankedslots.bypass")) continue;
                    int rank = plugin.getRankManager().getRank(player.getUniqueId());
                    if (rank < 0) continue;
                    validateInventory(player, rank);
                }
            }
        }.runTaskTimer(plugin, 2L, 2L); // every 2 ticks (0.1 s)
    }

    // ── Inventory Click ────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!plugin.isGameRunning()) return;
        // Only players have a player inventory to protect. Other clickers are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (player.hasPermission("rankedslots.bypass")) return;

        int rank = plugin.getRankManager().getRank(player.getUniqueId());
        if (rank < 0) return;

        // Locked entries are player inventory indices 0-35, the numbering used by getSlot() and
        // getItem(int).
        List<Integer> locked = slotManager.getLockedSlots(rank);

        // ── A. Clicking in the PLAYER inventory at a locked slot ──────────
        //    The player inventory is the one holding the barrier items.
        Inventory clickedInv = event.getClickedInventory();
        if (clickedInv != null && clickedInv.equals(player.getInventory())) {
            int slot = event.getSlot();

            // Uses getSlot(), the index inside the player inventory, rather than the raw view
            // slot, because locked slots are numbered that way.
            if (locked.contains(slot)) {
                event.setCancelled(true);
                // An absent or blank restricted-slot-message config entry turns the chat notice
                // off. The text itself comes from the lang file.
                if (!plugin.getConfig().getString("restricted-slot-message", "").isEmpty()) {
                    player.sendMessage(plugin.getLangManager().get("restricted-slot-message", "rank", rank));
                }
                // Barriers are re-placed one tick later, after the cancelled click has been
                // processed.
                scheduleRestore(player);
                return;
            }

            // ── B. Hotbar-swap / number-key shortcut ──────────────────────
            if (event.getAction() == InventoryAction.HOTBAR_SWAP
                    || event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD) {
                // Number keys 1-9 give buttons 0-8, which equal hotbar inventory indices, so they
                // can be checked against locked slots directly. -1 means no number key was used.
                int hotbarButton = event.getHotbarButton(); // 0–8
                if (hotbarButton >= 0 && locked.contains(hotbarButton)) {
                    event.setCancelled(true);
                    scheduleRestore(player);
                    return;
                }
                // Also block placing INTO a locked slot via hotbar swap
                if (locked.contains(slot)) {
                    event.setCancelled(true);
                    scheduleRestore(player);
                    return;
                }
            }

            // ── C. Shift-click FROM player inventory into another GUI ────
            //    Bukkit shift-click from player → other = MOVE_TO_OTHER_INVENTORY.
            //    Blocked entirely for ranked players.
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                // Cancelled for every shift-click out of the player inventory, even from unlocked
                // slots.
                event.setCancelled(true);
                scheduleRestore(player);
                return;
            }

        } else {
            // A number key on another inventory's slot swaps with that hotbar slot, so a locked
            // one is refused here as well.
            if ((event.getAction() == InventoryAction.HOTBAR_SWAP
                    || event.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD)
                    && locked.contains(event.getHotbarButton())) {
                event.setCancelled(true);
                scheduleRestore(player);
                return;
            }

            // ── D. Shift-click FROM another inventory INTO the player ─────
            //    Blocked for ranked players so items cannot be routed into
            //    a locked slot.
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                // The server picks the destination slot of a shift-click, so it cannot be checked
                // against locked slots beforehand. The whole move is refused.
                event.setCancelled(true);
                scheduleRestore(player);
            }
        }
    }

    // ── Drag ──────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!plugin.isGameRunning()) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (player.hasPermission("rankedslots.bypass")) return;

        int rank = plugin.getRankManager().getRank(player.getUniqueId());
        if (rank < 0) return;

        List<Integer> locked = slotManager.getLockedSlots(rank);
        PlayerInventory inv = player.getInventory();

        for (int rawSlot : event.getRawSlots()) {
            // Only raw slots belonging to the player inventory, mapped to their inventory index
            Inventory slotInv = event.getView().getInventory(rawSlot);
            int slot = event.getView().convertSlot(rawSlot);
            // One locked slot anywhere in the drag cancels the entire drag.
            if (inv.equals(slotInv) && locked.contains(slot)) {
                event.setCancelled(true);
                scheduleRestore(player);
                return;
            }
        }
    }

    // ── Inventory Close (re-enforce after GUI closes) ──────────────────────

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!plugin.isGameRunning()) return;
        if (!(event.getPlayer() instanceof Player player)) return;
        if (player.hasPermission("rankedslots.bypass")) return;

        int rank = plugin.getRankManager().getRank(player.getUniqueId());
        if (rank < 0) return;

        // Slight delay to ensure close packet is fully processed
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player may have left during the one-tick delay.
                if (player.isOnline()) {
                    slotManager.applyRestrictions(player);
                }
            }
        }.runTaskLater(plugin, 1L);
    }

    // ── Drop Item ─────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onPlayerDrop(PlayerDropItemEvent event) {
        if (!plugin.isGameRunning()) return;
        Player player = event.getPlayer();
        if (player.hasPermission("rankedslots.bypass")) return;

        // Disallow dropping the locked-slot barrier item
        if (slotManager.isBarrierItem(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            scheduleRestore(player);
        }
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    /**
     * Scans all 36 player inventory slots.
     * · Locked slots that do NOT contain a barrier → drop the item, restore barrier.
     * · Non-locked slots that contain a barrier       → clear.
     * Calls updateInventory() only when something actually changed.
     */
    private void validateInventory(Player player, int rank) {
        List<Integer> locked = slotManager.getLockedSlots(rank);
        boolean dirty = false;

        // Only the 36 player-owned slots (0-35).
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = player.getInventory().getItem(slot);

            if (locked.contains(slot)) {
                // An empty slot counts as missing its barrier and gets one.
                if (item == null || !slotManager.isBarrierItem(item)) {
                    // Drop whatever was there so items are never silently lost.
                    if (item != null && item.getType() != Material.AIR) {
                        // The item is dropped at the player's feet before the overwrite, since
                        // setItem would otherwise destroy it.
                        player.getWorld().dropItemNaturally(player.getLocation(), item);
                    }
                    player.getInventory().setItem(slot, slotManager.createBarrierItem());
                    dirty = true;
                }
            } else {
                // Barriers left in slots that are now usable, for example after a rank change, are
                // removed.
                if (slotManager.isBarrierItem(item)) {
                    player.getInventory().setItem(slot, null);
                    dirty = true;
                }
            }
        }

        // The inventory is resent only on change, because this runs every 2 ticks for every
        // participant.
        if (dirty) {
            player.updateInventory();
        }
    }

    /** One-tick delayed restore to re-place any barrier items that were cleared. */
    private void scheduleRestore(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Both conditions are rechecked when the task runs, since either can change during
                // the tick.
                if (player.isOnline() && plugin.isGameRunning()) {
                    slotManager.applyRestrictions(player);
                }
            }
        }.runTaskLater(plugin, 1L);
    }
}
