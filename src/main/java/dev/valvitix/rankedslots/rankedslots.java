/*
 * The plugin entry point owns the in-memory game flag and the three managers. At enable time it
 * wires the command, the listeners and the optional placeholder expansion to them. Other classes
 * reach this shared state through the getters here. So the managers must exist before anything
 * that reads them is constructed. On disable, rank data is saved only if a game was running.
 */
package dev.valvitix.rankedslots;

import dev.valvitix.rankedslots.commands.rankedslotsCommand;
import dev.valvitix.rankedslots.listeners.InventoryListener;
import dev.valvitix.rankedslots.listeners.PlayerDeathListener;
import dev.valvitix.rankedslots.listeners.PlayerJoinQuitListener;
import dev.valvitix.rankedslots.managers.LangManager;
import dev.valvitix.rankedslots.managers.RankManager;
import dev.valvitix.rankedslots.managers.SlotManager;
import dev.valvitix.rankedslots.placeholders.rankedslotsExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class rankedslots extends JavaPlugin {

    /**
     * Static handle set in onEnable, and null until the plugin has been enabled.
     */
    private static rankedslots instance;

    private LangManager langManager;
    private RankManager rankManager;
    private SlotManager slotManager;

    /**
     * Starts false on every load and is not read from config, so a game never resumes by itself
     * after a restart.
     */
    private boolean gameRunning = false;

    @Override
    public void onEnable() {
        instance = this;

        // Writes the bundled config file only when none exists yet, so existing edits are kept.
        saveDefaultConfig();

        // Init managers
        langManager  = new LangManager(this);
        // The managers are created before the command and listeners, because those constructors
        // fetch the managers through the getters and keep the references.
        rankManager  = new RankManager(this);
        slotManager  = new SlotManager(this);

        // Register command
        rankedslotsCommand cmd = new rankedslotsCommand(this);
        // The command must be declared in the plugin description, since getCommand returns null
        // for an undeclared name.
        getCommand("rankedslots").setExecutor(cmd);
        getCommand("rankedslots").setTabCompleter(cmd);

        // Register listeners
        Bukkit.getPluginManager().registerEvents(new InventoryListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerDeathListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinQuitListener(this), this);

        // PlaceholderAPI hook
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // The expansion is built and registered only when PlaceholderAPI is loaded; otherwise
            // a warning is logged.
            new rankedslotsExpansion(this).register();
            getLogger().info("PlaceholderAPI hooked successfully.");
        } else {
            getLogger().warning("PlaceholderAPI not found. Placeholder %player_slotrank% will not work.");
        }

        getLogger().info("rankedslots V2 v" + getDescription().getVersion() + " enabled \u2014 by Rowan Hale.");
    }

    @Override
    public void onDisable() {
        // Ranks are saved at shutdown only while the game flag is set.
        if (gameRunning) {
            rankManager.saveData();
        }
        getLogger().info("rankedslots V2 disabled.");
    }

    /** Reload config, lang and rank manager */
    public void reload() {
        // The config is reloaded before the lang and rank managers reload.
        reloadConfig();
        langManager.reload();
        rankManager.reload();
    }

    // ── Accessors ──────────────────────────────────────────────────────────

    public static rankedslots getInstance() {
        return instance;
    }

    public LangManager getLangManager() {
        return langManager;
    }

    public RankManager getRankManager() {
        return rankManager;
    }

    public SlotManager getSlotManager() {
        return slotManager;
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void setGameRunning(boolean gameRunning) {
        this.gameRunning = gameRunning;
    }
}
