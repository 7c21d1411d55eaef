// Stand-in for Bukkit's server: the players, the console, the plug-ins, the commands and the tick
// scheduler. What a player, the console or the world receives is printed as "[receiver] text".
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World(this);
    private final Map<String, Player> known = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        public String getName() { return "console"; }
        public boolean hasPermission(String permission) { return true; }
        public void sendMessage(String message) { print("console", message); }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        pluginManager.addPlugin(() -> "PlaceholderAPI");
    }

    public void print(String receiver, String text) {
        out.println("[" + receiver + "] " + text);
    }

    /** The server's folder: plug-ins keep their data under plugins/ in it. */
    public File getFolder() { return folder; }

    public PluginManager getPluginManager() { return pluginManager; }

    public CommandSender getConsoleSender() { return console; }

    public Collection<Player> getOnlinePlayers() { return Collections.unmodifiableList(online); }

    public Player getPlayer(String name) {
        Player player = known.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : online) if (player.getUniqueId().equals(uuid)) return player;
        return null;
    }

    public void broadcastMessage(String message) {
        for (Player player : online) player.sendMessage(message);
        console.sendMessage(message);
    }

    /** A player joins, keeping the inventory and UUID of an earlier visit under that name. */
    public Player join(String name, Collection<String> permissions) {
        Player player = known.computeIfAbsent(name.toLowerCase(),
                key -> new Player(this, name, new Location(world, known.size(), 64, 0)));
        if (player.isOnline()) throw new IllegalStateException(name + " is online already");
        player.setPermissions(permissions);
        player.setOnline(true);
        online.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
        player.setOnline(false);
    }

    public void registerCommand(Command command) { commands.put(command.getName(), command); }

    public Command getCommand(String name) { return commands.get(name.toLowerCase()); }

    // ── Scheduler ──────────────────────────────────────────────────────────

    private static final class Task {
        final Runnable job;
        final long period;
        long due;

        Task(Runnable job, long due, long period) {
            this.job = job;
            this.due = due;
            this.period = period;
        }
    }

    /** Runs the job after delay ticks, then every period ticks when period is above 0. */
    public void schedule(Runnable job, long delay, long period) {
        tasks.add(new Task(job, currentTick + Math.max(1, delay), period));
    }

    /** One server tick: runs the tasks that are due; a task that throws is printed, as a server logs it. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick) continue;
            if (task.period > 0) task.due += task.period; else tasks.remove(task);
            try {
                task.job.run();
            } catch (RuntimeException e) {
                print("error", "task: " + e);
            }
        }
    }
}
