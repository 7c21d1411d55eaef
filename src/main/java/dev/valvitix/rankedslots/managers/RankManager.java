/*
 * Keeps each ranked player's UUID mapped to a positive rank and to the name recorded when ranked,
 * mirrored in data.yml in the plugin's data folder. The constructor fixes the file path and loads
 * it at once, and load rebuilds both maps from the file's "players" section. Every method that
 * changes the maps rewrites that whole section through saveData, so the file follows memory after
 * each change. Reads report -1 for an unranked player, and name lookups prefer a player's current
 * online name.
 */
package dev.valvitix.rankedslots.managers;

import dev.valvitix.rankedslots.rankedslots;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class RankManager {

    private final rankedslots plugin;
    // UUID -> rank
    private final Map<UUID, Integer> rankMap = new LinkedHashMap<>();
    // UUID -> name at time of ranking
    private final Map<UUID, String> nameMap = new HashMap<>();
    private File dataFile;
    private FileConfiguration dataConfig;

    public RankManager(rankedslots plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
        load();
    }

    public void load() {
        if (!dataFile.exists()) {
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create data.yml: " + e.getMessage());
            }
        }
        // An empty or newly created file loads as an empty configuration, which leaves both maps
        // empty.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        rankMap.clear();
        nameMap.clear();
        if (dataConfig.getConfigurationSection("players") != null) {
            for (String uuidStr : dataConfig.getConfigurationSection("players").getKeys(false)) {
                UUID uuid = UUID.fromString(uuidStr);
                int rank = dataConfig.getInt("players." + uuidStr + ".rank", 0);
                // Falls back to the UUID text when no name was stored.
                String name = dataConfig.getString("players." + uuidStr + ".name", uuidStr);
                // A missing rank reads as 0, so it and any rank below 1 are not loaded and vanish
                // from the file on the next save.
                if (rank > 0) {
                    rankMap.put(uuid, rank);
                    nameMap.put(uuid, name);
                }
            }
        }
    }

    public void reload() {
        load();
    }

    public void saveData() {
        // Drop stale entries so cleared or reassigned players are not persisted
        dataConfig.set("players", null);
        for (Map.Entry<UUID, Integer> entry : rankMap.entrySet()) {
            String path = "players." + entry.getKey();
            dataConfig.set(path + ".rank", entry.getValue());
            String name = nameMap.getOrDefault(entry.getKey(), entry.getKey().toString());
            dataConfig.set(path + ".name", name);
        }
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
        }
    }

    /** Shuffle and assign ranks 1..limit from the given player list */
    public void assignRanks(List<Player> players) {
        rankMap.clear();
        nameMap.clear();
        List<Player> shuffled = new ArrayList<>(players);
        Collections.shuffle(shuffled);
        int maxPlayers = plugin.getConfig().getInt("max-players", 20);
        // With 25 players and max-players 20, the first 20 after shuffling get ranks 1 to 20 and
        // the other 5 stay unranked.
        int count = Math.min(shuffled.size(), maxPlayers);
        for (int i = 0; i < count; i++) {
            Player p = shuffled.get(i);
            rankMap.put(p.getUniqueId(), i + 1);
            nameMap.put(p.getUniqueId(), p.getName());
        }
        saveData();
    }

    public boolean hasRank(UUID uuid) {
        return rankMap.containsKey(uuid);
    }

    public int getRank(UUID uuid) {
        return rankMap.getOrDefault(uuid, -1);
    }

    /** Set a single player's rank and stored name */
    public void setRank(UUID uuid, String name, int rank) {
        // Stores the rank as given, without checking whether another player already holds it.
        rankMap.put(uuid, rank);
        nameMap.put(uuid, name);
        saveData();
    }

    public void swapRanks(UUID a, UUID b) {
        int rankA = rankMap.getOrDefault(a, -1);
        int rankB = rankMap.getOrDefault(b, -1);
        // If either player is unranked (-1), nothing changes and nothing is saved.
        if (rankA < 0 || rankB < 0) return;
        rankMap.put(a, rankB);
        rankMap.put(b, rankA);
        saveData();
    }

    /** Returns sorted list of entries (UUID -> rank), ascending by rank */
    public List<Map.Entry<UUID, Integer>> getSortedRankings() {
        List<Map.Entry<UUID, Integer>> list = new ArrayList<>(rankMap.entrySet());
        // List.sort is stable, so players with equal ranks stay in insertion order.
        list.sort(Map.Entry.comparingByValue());
        return list;
    }

    public String getName(UUID uuid) {
        Player online = Bukkit.getPlayer(uuid);
        // The online name wins; an offline player gets the stored name, else the UUID text.
        if (online != null) return online.getName();
        return nameMap.getOrDefault(uuid, uuid.toString());
    }

    public Map<UUID, Integer> getRankMap() {
        // A read-only view that still shows later changes to the map.
        return Collections.unmodifiableMap(rankMap);
    }

    public void clearAll() {
        rankMap.clear();
        nameMap.clear();
        saveData();
    }
}
