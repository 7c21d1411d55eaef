package dev.valvitix.rankedslots.managers;

import dev.valvitix.rankedslots.rankedslots;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reads the chat messages from messages.yml in the plugin's data folder. The jar's copy is saved
 * there on first run.
 */
public class LangManager {

    private final rankedslots plugin;
    private final File langFile;
    private FileConfiguration langConfig;

    public LangManager(rankedslots plugin) {
        this.plugin = plugin;
        this.langFile = new File(plugin.getDataFolder(), "messages.yml");
        reload();
    }

    public void reload() {
        if (!langFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        langConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    /** The message with the prefix before it. */
    public String get(String key, Object... pairs) {
        return colour(langConfig.getString("prefix", "")) + getRaw(key, pairs);
    }

    /**
     * The message without the prefix. Pairs are name/value pairs that fill {name}; &amp; colour
     * codes become §. A key the file lacks gives the key itself.
     */
    public String getRaw(String key, Object... pairs) {
        String message = langConfig.getString(key, key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            message = message.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        }
        return colour(message);
    }

    private String colour(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
