// Stand-in for Bukkit's PlayerInventory: slots 0-8 the hotbar, 9-35 the storage slots.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(36); }
}
