// Stand-in for Bukkit's FileConfiguration: a configuration that snakeyaml writes to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(Map<String, Object> map) { super(map); }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    /** Writes the values, not the defaults; an empty configuration writes an empty file. */
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), map.isEmpty() ? "" : new Yaml(options).dump(map));
    }
}
