// Stand-in server console: loads the plug-in through plugin.yml as a server does, then takes one
// line at a time (the lines are listed in README.md) and runs 20 server ticks after each.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerConsole {

    private final Server server;
    private final JavaPlugin plugin;

    /** Starts a server in folder that prints to out, and enables the plug-in that plugin.yml names. */
    public ServerConsole(File folder, PrintStream out) throws ReflectiveOperationException {
        server = new Server(folder, out);
        ClassLoader loader = ServerConsole.class.getClassLoader();
        PluginDescriptionFile description = new PluginDescriptionFile(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        // The main class comes from the console's own class loader, while a real server loads each
        // plug-in through a class loader of its own.
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, description);
        server.getPluginManager().addPlugin(plugin);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ServerConsole console = new ServerConsole(new File("."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (console.run(line == null ? "stop" : line));
    }

    /** Runs one line, then 20 ticks. False once the line was stop. */
    public boolean run(String line) {
        // Only tab keeps a trailing space: it completes an empty word.
        String[] words = (line.startsWith("tab ") ? line : line.trim()).split(" +", -1);
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                case "join" -> server.join(words[1], Arrays.asList(words).subList(2, words.length));
                case "quit" -> server.quit(player(words[1]));
                case "cmd" -> command(words[2]).execute(sender(words[1]), words[2], rest(words, 3));
                case "tab" -> server.print("tab", command(words[2]).tabComplete(sender(words[1]), words[2], rest(words, 3)).toString());
                case "give" -> player(words[1]).getInventory().setItem(Integer.parseInt(words[2]),
                        new ItemStack(Material.valueOf(words[3].toUpperCase())));
                case "inv" -> printInventory(player(words[1]));
                // Each click or drag gets a new view with an empty chest, so raw slots 0-26 never
                // keep items from one line to the next, while a real chest keeps its contents.
                case "click" -> printOutcome(new InventoryClickEvent(new InventoryView(player(words[1])), Integer.parseInt(words[2]),
                        InventoryAction.valueOf(words[3].toUpperCase()), words.length > 4 ? Integer.parseInt(words[4]) : -1));
                case "drag" -> {
                    Set<Integer> rawSlots = new HashSet<>();
                    for (String word : rest(words, 2)) rawSlots.add(Integer.parseInt(word));
                    printOutcome(new InventoryDragEvent(new InventoryView(player(words[1])), rawSlots));
                }
                case "drop" -> drop(player(words[1]), Integer.parseInt(words[2]));
                case "close" -> server.getPluginManager().callEvent(new InventoryCloseEvent(new InventoryView(player(words[1]))));
                case "kill" -> {
                    Player victim = player(words[2]);
                    victim.setKiller(words[1].equals("none") ? null : player(words[1]));
                    server.getPluginManager().callEvent(new PlayerDeathEvent(victim));
                    // Respawn follows death at once here, while on a real server it comes only
                    // when the player chooses to respawn.
                    server.getPluginManager().callEvent(new PlayerRespawnEvent(victim));
                }
                case "papi" -> server.print("papi", PlaceholderAPI.setPlaceholders(player(words[1]), String.join(" ", rest(words, 2))));
                default -> throw new IllegalArgumentException("unknown line: " + line);
            }
        } catch (RuntimeException e) {
            server.print("error", e.toString());
        }
        // All 20 ticks run at once after each line, while a real server runs about 20 ticks a
        // second whether or not anything is typed.
        for (int tick = 0; tick < 20; tick++) server.tick();
        return true;
    }

    private static String[] rest(String[] words, int from) {
        return Arrays.copyOfRange(words, Math.min(from, words.length), words.length);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    private Command command(String label) {
        Command command = server.getCommand(label);
        if (command == null) throw new IllegalArgumentException("unknown command " + label);
        return command;
    }

    /** A drop takes the item out of the slot; a cancelled one puts it back, an allowed one lands in the world. */
    private void drop(Player player, int slot) {
        ItemStack item = player.getInventory().getItem(slot);
        if (item == null) throw new IllegalArgumentException("slot " + slot + " is empty");
        player.getInventory().setItem(slot, null);
        if (printOutcome(new PlayerDropItemEvent(player, new Item(item)))) {
            player.getInventory().setItem(slot, item);
        } else {
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }

    private <E extends Event & Cancellable> boolean printOutcome(E event) {
        server.getPluginManager().callEvent(event);
        server.print("event", event.isCancelled() ? "cancelled" : "allowed");
        return event.isCancelled();
    }

    private void printInventory(Player player) {
        for (int row = 0; row < 4; row++) {
            StringBuilder slots = new StringBuilder("slots " + row * 9 + "-" + (row * 9 + 8) + ":");
            for (int slot = row * 9; slot < row * 9 + 9; slot++) {
                ItemStack item = player.getInventory().getItem(slot);
                slots.append(' ').append(item == null ? "-" : item);
            }
            server.print(player.getName(), slots.toString());
        }
    }
}
