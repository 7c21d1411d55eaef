// Stand-in for Bukkit's Player: a name, a UUID that its name fixes, permissions, a 36-slot
// inventory and a place in the world. What it receives is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> permissions = new HashSet<>();
    private Player killer;
    private boolean online;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return uuid; }

    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void setPermissions(Collection<String> permissions) {
        this.permissions.clear();
        this.permissions.addAll(permissions);
    }

    public void sendMessage(String message) { server.print(name, message); }

    public PlayerInventory getInventory() { return inventory; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.getWorld(); }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name, "sound " + sound);
    }

    /** A real server resends the inventory to the client; here it is always in view. */
    public void updateInventory() {}
}
