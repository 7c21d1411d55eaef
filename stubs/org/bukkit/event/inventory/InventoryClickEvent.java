// Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of the view; the clicked
// inventory and its slot follow from the raw slot. The hotbar button is -1 unless a number key was used.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final int rawSlot;
    private final InventoryAction action;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action, int hotbarButton) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public Inventory getClickedInventory() { return getView().getInventory(rawSlot); }

    public int getSlot() { return getView().convertSlot(rawSlot); }

    public InventoryAction getAction() { return action; }

    public int getHotbarButton() { return hotbarButton; }
}
