/*
 * Runs the admin command that starts and stops the ranked game, reloads settings, reports or sets
 * a player's rank, and lists the standings, and it also offers tab completion for that command.
 * onCommand checks the admin permission once and then dispatches on the first argument to a
 * private sub-command. The rank, setrank and top sub-commands refuse to run unless the plugin's
 * game flag is set. Ranks are stored in RankManager and slot counts come from SlotManager, and the
 * sub-commands that change ranks re-apply restrictions right after. Messages come from
 * LangManager, which is given key and value placeholder pairs.
 */
package dev.valvitix.rankedslots.commands;

import dev.valvitix.rankedslots.managers.LangManager;
import dev.valvitix.rankedslots.managers.RankManager;
import dev.valvitix.rankedslots.managers.SlotManager;
import dev.valvitix.rankedslots.rankedslots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class rankedslotsCommand implements CommandExecutor, TabCompleter {

    private final rankedslots plugin;
    private final LangManager lang;
    private final RankManager rankManager;
    private final SlotManager slotManager;

    /**
     * Caches the three managers once, so the plugin must have created them before building this
     * command, as onEnable does.
     */
    public rankedslotsCommand(rankedslots plugin) {
        this.plugin      = plugin;
        this.lang        = plugin.getLangManager();
        this.rankManager = plugin.getRankManager();
        this.slotManager = plugin.getSlotManager();
    }

    // ── Command entry point ────────────────────────────────────────────────

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A single permission check guards every sub-command, including asking for your own rank.
        // Returning true tells Bukkit the command was handled, so it does not print the usage
        // text.
        if (!sender.hasPermission("rankedslots.admin")) {
            sender.sendMessage(lang.get("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(lang.get("usage-main"));
            return true;
        }

        // Sub-command names are matched ignoring case, so START and start behave the same, and any
        // unknown word falls back to the usage message.
        switch (args[0].toLowerCase()) {
            case "start"   -> cmdStart(sender);
            case "stop"    -> cmdStop(sender);
            case "reload"  -> cmdReload(sender);
            case "rank"    -> cmdRank(sender, args);
            case "setrank" -> cmdSetRank(sender, args);
            case "top"     -> cmdTop(sender);
            default        -> sender.sendMessage(lang.get("usage-main"));
        }
        return true;
    }

    // ── Sub-commands ───────────────────────────────────────────────────────

    private void cmdStart(CommandSender sender) {
        if (plugin.isGameRunning()) {
            sender.sendMessage(lang.get("game-already-running"));
            return;
        }

        // Copies the online players into a list so it can be cut with subList. The cut keeps the
        // first max-players entries in iteration order, so 25 players online with a max of 20
        // gives 20 participants and leaves 5 unranked.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (onlinePlayers.isEmpty()) {
            sender.sendMessage(lang.get("no-players-online"));
            return;
        }

        int maxPlayers = plugin.getConfig().getInt("max-players", 20);
        List<Player> participants = onlinePlayers.subList(0, Math.min(onlinePlayers.size(), maxPlayers));

        // The game flag is set before ranks are assigned and slots are restricted, so the
        // listeners' isGameRunning checks already pass while this runs.
        plugin.setGameRunning(true);
        rankManager.assignRanks(participants);
        slotManager.applyRestrictionsAll();

        Bukkit.broadcastMessage(lang.get("game-started-broadcast"));
        sender.sendMessage(lang.get("game-started"));
    }

    private void cmdStop(CommandSender sender) {
        if (!plugin.isGameRunning()) {
            sender.sendMessage(lang.get("game-not-running"));
            return;
        }

        // Stop reverses start: the flag goes off, restrictions are removed, and only then are
        // ranks cleared.
        plugin.setGameRunning(false);
        slotManager.removeRestrictionsAll();
        rankManager.clearAll();

        Bukkit.broadcastMessage(lang.get("game-stopped-broadcast"));
        sender.sendMessage(lang.get("game-stopped"));
    }

    private void cmdReload(CommandSender sender) {
        plugin.reload();
        sender.sendMessage(lang.get("plugin-reloaded"));
    }

    private void cmdRank(CommandSender sender, String[] args) {
        if (!plugin.isGameRunning()) {
            sender.sendMessage(lang.get("game-not-running"));
            return;
        }

        // With no player argument the sender asks about themselves. Only a Player can hold a rank,
        // so the console is told to name a player instead.
        if (args.length < 2) {
            // Self
            if (sender instanceof Player player) {
                int rank = rankManager.getRank(player.getUniqueId());
                // A negative rank from RankManager means the player is not in the current game.
                if (rank < 0) {
                    sender.sendMessage(lang.get("not-participating"));
                    return;
                }
                // The usable slot count is worked out from the rank each time, not stored per
                // player.
                int slots = slotManager.getUsableSlots(rank);

                sender.sendMessage(lang.get("your-rank", "rank", rank, "slots", slots));
            } else {
                sender.sendMessage(lang.get("console-must-provide-player"));
            }
            return;
        }

        // Target player
        Player target = Bukkit.getPlayer(args[1]);
        // Bukkit.getPlayer looks up only online players, so an offline name is reported as not
        // found.
        if (target == null) {
            sender.sendMessage(lang.get("player-not-found", "player", args[1]));
            return;
        }

        int rank = rankManager.getRank(target.getUniqueId());
        if (rank < 0) {
            sender.sendMessage(lang.get("not-participating-other", "player", target.getName()));
            return;
        }

        int slots = slotManager.getUsableSlots(rank);

        sender.sendMessage(lang.get("player-rank", "player", target.getName(), "rank", rank, "slots", slots));
    }

    private void cmdSetRank(CommandSender sender, String[] args) {
        if (!plugin.isGameRunning()) {
            sender.sendMessage(lang.get("game-not-running"));
            return;
        }

        // Needs both a player and a number, as in setrank <player> <rank>.
        if (args.length < 3) {
            sender.sendMessage(lang.get("setrank-usage"));
            return;
        }

        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(lang.get("player-not-found", "player", args[1]));
            return;
        }

        // The valid range is 1 to max-players, with a default of 20. With that default, 0 and 21
        // are rejected and 1 through 20 are accepted.
        int maxPlayers = plugin.getConfig().getInt("max-players", 20);

        int rank;
        try {
            rank = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            sender.sendMessage(lang.get("rank-must-be-number"));
            return;
        }

        if (rank < 1 || rank > maxPlayers) {
            sender.sendMessage(lang.get("rank-out-of-range", "max", maxPlayers));
            return;
        }

        // Stores the new rank, then re-applies slot restrictions to this one player.
        rankManager.setRank(target.getUniqueId(), target.getName(), rank);
        slotManager.applyRestrictions(target);

        sender.sendMessage(lang.get("rank-set", "player", target.getName(), "rank", rank));
        // The target is also told the new rank and the slot count derived from it.
        target.sendMessage(lang.get("your-rank", "rank", rank, "slots", slotManager.getUsableSlots(rank)));
    }

    private void cmdTop(CommandSender sender) {
        if (!plugin.isGameRunning()) {
            sender.sendMessage(lang.get("game-not-running"));
            return;
        }

        // Rankings arrive already sorted from RankManager. An empty list means no participant
        // holds a rank.
        List<Map.Entry<UUID, Integer>> rankings = rankManager.getSortedRankings();
        if (rankings.isEmpty()) {
            sender.sendMessage(lang.get("no-rankings"));
            return;
        }

        sender.sendMessage(lang.getRaw("top-header"));

        for (Map.Entry<UUID, Integer> entry : rankings) {
            int rank = entry.getValue();
            int slots = slotManager.getUsableSlots(rank);
            // The name is read from RankManager by UUID rather than from an online Player object.
            String name = rankManager.getName(entry.getKey());
            sender.sendMessage(lang.getRaw("top-entry", "rank", rank, "player", name, "slots", slots));
        }

        sender.sendMessage(lang.getRaw("top-footer"));
    }

    // ── Tab completion ─────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Players without the admin permission get no suggestions, which matches the check in
        // onCommand.
        if (!sender.hasPermission("rankedslots.admin")) return Collections.emptyList();

        if (args.length == 1) {
            return filterStart(List.of("start", "stop", "reload", "rank", "setrank", "top"), args[0]);
        }

        // For the second argument of rank or setrank, suggests online player names, the same ones
        // getPlayer can resolve.
        if (args.length == 2 && (args[0].equalsIgnoreCase("rank") || args[0].equalsIgnoreCase("setrank"))) {
            List<String> names = new ArrayList<>();
            for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
            return filterStart(names, args[1]);
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("setrank")) {
            // For the third argument of setrank, suggests every number from 1 to max-players, the
            // same range cmdSetRank accepts. With a max of 20 and "1" typed, it offers 1 and 10
            // through 19.
            int max = plugin.getConfig().getInt("max-players", 20);
            List<String> ranks = new ArrayList<>();
            for (int i = 1; i <= max; i++) ranks.add(String.valueOf(i));
            return filterStart(ranks, args[2]);
        }

        return Collections.emptyList();
    }

    // ── Helper ─────────────────────────────────────────────────────────────

    private List<String> filterStart(List<String> list, String prefix) {
        // Keeps entries that start with the typed prefix, ignoring case, and preserves their
        // order. An empty prefix keeps every entry.
        List<String> result = new ArrayList<>();
        for (String s : list) {
            if (s.toLowerCase().startsWith(prefix.toLowerCase())) result.add(s);
        }
        return result;
    }
}
