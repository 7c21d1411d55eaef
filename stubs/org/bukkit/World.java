// Stand-in for Bukkit's World: an item dropped in it is printed.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;

    public World(Server server) { this.server = server; }

    public void dropItemNaturally(Location location, ItemStack item) {
        server.print("world", "dropped " + item + " at " + location);
    }
}
