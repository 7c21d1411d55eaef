package dev.valvitix.rankedslots;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

import standin.ServerConsole;

/** The stand-in server console with the plug-in enabled in a folder of the test's, as the console drives it. */
final class TestServer {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final File folder;
    private final ServerConsole console;
    /** What the server printed while it enabled the plug-in. */
    final String startup;

    TestServer(File folder) throws ReflectiveOperationException {
        this.folder = folder;
        console = new ServerConsole(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        startup = output.toString(StandardCharsets.UTF_8);
    }

    /** Runs the console lines and gives what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) console.run(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** A file of the plug-in's data folder. */
    File dataFile(String name) {
        return new File(folder, "plugins/rankedslots/" + name);
    }

    /** The text of a file of the plug-in's data folder. */
    String file(String name) throws IOException {
        return Files.readString(dataFile(name).toPath());
    }

    /** Writes a file of the plug-in's data folder and reloads the plug-in, as an admin would. */
    void edit(String name, String text) throws IOException {
        Files.writeString(dataFile(name).toPath(), text);
        run("cmd console rankedslots reload");
    }

    /** The type in a player's slot, or "-" for an empty one. */
    static String item(String player, int slot) {
        ItemStack item = Bukkit.getPlayer(player).getInventory().getItem(slot);
        return item == null ? "-" : item.getType().name();
    }
}
