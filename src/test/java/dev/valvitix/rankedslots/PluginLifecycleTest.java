/*
 * Tests enabling and disabling the plug-in, and how the command answers non-admins and bad input.
 * A second TestServer built on the same folder acts as a restart and reads back what the first one
 * saved.
 */
package dev.valvitix.rankedslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginLifecycleTest {

    @TempDir
    File folder;

    @Test
    void enableWritesTheFilesAndDisableSavesARunningGame() throws Exception {
        TestServer server = new TestServer(folder);
        // The server lists a PlaceholderAPI plug-in, so enabling hooks the placeholders.
        assertTrue(server.startup.contains("INFO: PlaceholderAPI hooked successfully."), server.startup);
        assertTrue(server.startup.contains("rankedslots V2 v2.0.0 enabled"), server.startup);
        assertTrue(server.file("config.yml").contains("max-players: 20"));
        assertTrue(server.file("messages.yml").contains("no-permission:"));

        server.run("join alice", "cmd console rankedslots start");
        // Deleting data.yml mid-game shows that disabling writes the running game's ranks out
        // again.
        server.dataFile("data.yml").delete();
        String out = server.run("stop");
        assertTrue(out.contains("rankedslots V2 disabled."), out);
        assertTrue(server.file("data.yml").contains("rank: 1\n    name: alice"));

        // The next start reads the ranks back, and reload keeps them.
        server = new TestServer(folder);
        // alice's rank 1 survives both the restart and the reload.
        server.run("join alice", "cmd console rankedslots reload");
        assertEquals(1, rankedslots.getInstance().getRankManager().getRank(Bukkit.getPlayer("alice").getUniqueId()));
    }

    @Test
    void refusesNonAdminsAndGivesUsage() throws Exception {
        TestServer server = new TestServer(folder);
        server.run("join alice rankedslots.admin", "join bob");
        String refusal = "[bob] §8[§6RankedSlots§8] §r§cYou do not have permission to do that.\n";
        assertEquals(refusal, server.run("cmd bob rankedslots start"));
        // Permission is checked before the arguments, so bob is refused even with no subcommand.
        assertEquals(refusal, server.run("cmd bob rankedslots"));
        String usage = "[alice] §8[§6RankedSlots§8] §r§eUsage: /rankedslots <start|stop|reload|rank [player]|setrank <player> <rank>|top>\n";
        // An admin with no subcommand, or an unknown one, gets the usage line.
        assertEquals(usage, server.run("cmd alice rankedslots"));
        assertEquals(usage, server.run("cmd alice rankedslots dance"));
    }
}
