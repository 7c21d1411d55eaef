// Stand-in for Bukkit's InventoryView: a 27-slot chest above the player's inventory. Raw slots
// 0-26 are the chest, 27-53 the player's slots 9-35 and 54-62 the hotbar slots 0-8.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class InventoryView {

    private final Inventory chest = new Inventory(27);
    private final Player player;

    public InventoryView(Player player) { this.player = player; }

    public HumanEntity getPlayer() { return player; }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot > 62) return null;
        return rawSlot < 27 ? chest : player.getInventory();
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < 27) return rawSlot;
        return rawSlot < 54 ? rawSlot - 18 : rawSlot - 54;
    }
}
