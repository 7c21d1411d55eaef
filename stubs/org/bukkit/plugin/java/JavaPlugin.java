// Stand-in for Bukkit's JavaPlugin: the plug-in's description, data folder (plugins/<name>/ in the
// server's folder), config.yml over the jar's copy, logger and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        this.dataFolder = new File(server.getFolder(), "plugins/" + description.getName());
        // Only the raw message is printed: a record's parameters are not filled in and an attached
        // throwable is dropped, while Bukkit's plug-in logger passes both on to be formatted.
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                server.print(getName(), record.getLevel() + ": " + record.getMessage());
            }
        };
        for (String command : description.getCommands()) server.registerCommand(new Command(command));
    }

    public void onEnable() {}

    public void onDisable() {}

    public String getName() { return description.getName(); }

    public Server getServer() { return server; }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    /**
     * Any registered command is returned here, while Bukkit's getCommand gives null unless the
     * command belongs to this plug-in.
     */
    public Command getCommand(String name) { return server.getCommand(name); }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream jarCopy = getClass().getClassLoader().getResourceAsStream("config.yml");
        if (jarCopy != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(jarCopy, StandardCharsets.UTF_8)));
        }
    }

    public void saveDefaultConfig() { saveResource("config.yml", false); }

    /** Copies a file of the jar into the data folder; an existing one is kept unless replace. */
    public void saveResource(String name, boolean replace) {
        File target = new File(dataFolder, name);
        // An existing file is kept silently here, while Bukkit logs a warning that it already
        // exists.
        if (target.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalArgumentException(name + " is not in the jar");
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
