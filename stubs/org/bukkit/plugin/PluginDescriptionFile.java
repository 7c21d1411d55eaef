// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {

    private final YamlConfiguration yaml;

    /**
     * A missing name, main or version gives null here, while Bukkit's constructor throws
     * InvalidDescriptionException.
     */
    public PluginDescriptionFile(Reader reader) { yaml = YamlConfiguration.loadConfiguration(reader); }

    public String getName() { return yaml.getString("name", null); }

    public String getMain() { return yaml.getString("main", null); }

    public String getVersion() { return yaml.getString("version", null); }

    public Set<String> getCommands() {
        ConfigurationSection commands = yaml.getConfigurationSection("commands");
        return commands == null ? Set.of() : commands.getKeys(false);
    }
}
