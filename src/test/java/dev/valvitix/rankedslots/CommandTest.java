/*
 * Tests the /rankedslots command by driving a TestServer console, with a fresh server in a
 * temporary folder for each test. Console lines such as join, give, cmd and tab act for players
 * and the console. Each run returns what every receiver printed, as "[receiver] text". edit
 * rewrites a data-folder file and then runs reload, so config, messages and data.yml can change in
 * the middle of a test. item reads the material in a player's slot, or "-" when the slot is empty.
 */
package dev.valvitix.rankedslots;

import static dev.valvitix.rankedslots.TestServer.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.valvitix.rankedslots.managers.SlotManager;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    /**
     * JUnit gives each test a new empty folder, so the plug-in writes config.yml and messages.yml
     * afresh every time.
     */
    @TempDir
    File folder;

    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer(folder);
    }

    @Test
    void startRanksAtMostMaxPlayersAndLocksTheirLastSlots() throws Exception {
        // Start is refused while nobody is online, before the config is touched.
        assertTrue(server.run("cmd console rankedslots start").contains("No players are online."));
        // Cuts the game to two ranks with 9 usable slots at rank 1. bob joins with the bypass
        // permission and dave joins last.
        server.edit("config.yml", "max-players: 2\nslots-at-rank-1: 9\n");
        server.run("join carol", "join bob rankedslots.bypass", "join dave", "give carol 35 DIAMOND", "give bob 35 DIRT");

        String out = server.run("cmd console rankedslots start");
        assertTrue(out.contains("[dave] §8[§6RankedSlots§8] §r§aRanked slots has started!"), out);
        assertTrue(out.contains("[console] §8[§6RankedSlots§8] §r§aGame started."), out);
        // carol's diamond sat in locked slot 35, so start drops it into the world and warns her,
        // then places the barrier.
        assertTrue(out.contains("[world] dropped DIAMOND"), out);
        assertTrue(out.contains("[carol] §8[§6RankedSlots§8] §r§cItems in your locked slots were dropped at your feet."), out);
        assertEquals("BARRIER", item("carol", 35));
        assertEquals("BARRIER", item("carol", 9));
        assertEquals("-", item("carol", 8));
        // bob's bypass keeps his dirt. dave gets the start notice but no barrier and no data.yml
        // entry, so carol is the only one ranked.
        assertEquals("DIRT", item("bob", 35));
        assertEquals("-", item("dave", 35));
        assertTrue(server.file("data.yml").contains("name: carol"));
        assertFalse(server.file("data.yml").contains("dave"));

        assertTrue(server.run("cmd console rankedslots start").contains("A game is already running."));
    }

    @Test
    void stopRemovesBarriersAndRanks() throws Exception {
        // setrank before any start does not open a game, so stop still reports that none is
        // running.
        server.run("join carol", "cmd console rankedslots setrank carol 20");
        assertTrue(server.run("cmd console rankedslots stop").contains("No game is running."));

        server.run("cmd console rankedslots start", "cmd console rankedslots setrank carol 20");
        assertEquals("BARRIER", item("carol", 35));
        String out = server.run("cmd console rankedslots stop");
        assertTrue(out.contains("[carol] §8[§6RankedSlots§8] §r§eRanked slots has ended."), out);
        assertTrue(out.contains("[console] §8[§6RankedSlots§8] §r§aGame stopped."), out);
        assertEquals("-", item("carol", 35));
        // Stop clears every rank, which leaves data.yml empty, and rank lookups are refused
        // afterwards.
        assertEquals("", server.file("data.yml"));
        assertTrue(server.run("cmd console rankedslots rank carol").contains("No game is running."));
    }

    @Test
    void reloadReadsEditedConfigAndMessages() throws Exception {
        server.run("join carol", "cmd console rankedslots start");
        // Five ranks with 1 usable slot at the last one: carol at rank 5 keeps only slot 0.
        server.edit("config.yml", "max-players: 5\nslots-at-last-rank: 1\n");
        server.edit("messages.yml", "prefix: ''\nrank-set: 'set {player} to {rank}'\n");
        // The edited messages.yml has an empty prefix and no your-rank key, so carol's notice is
        // the bare key, as LangManager returns for a missing key.
        assertEquals("[console] set carol to 5\n[carol] your-rank\n", server.run("cmd console rankedslots setrank carol 5"));
        assertEquals("BARRIER", item("carol", 1));
        assertEquals("-", item("carol", 0));
    }

    @Test
    void rankShowsOwnOrNamedRankAndRefuses() throws Exception {
        // With one rank, only alice ends up ranked and carol is left out.
        server.edit("config.yml", "max-players: 1\n");
        server.run("join alice rankedslots.admin", "join carol");
        assertTrue(server.run("cmd alice rankedslots rank").contains("No game is running."));

        server.run("cmd console rankedslots start");
        assertTrue(server.run("cmd alice rankedslots rank").contains("[alice] §8[§6RankedSlots§8] §r§eYour rank is §6#1§e: §636 §eusable slots."));
        assertTrue(server.run("cmd console rankedslots rank alice").contains("[console] §8[§6RankedSlots§8] §r§ealice has rank §6#1§e: §636 §eusable slots."));
        assertTrue(server.run("cmd console rankedslots rank").contains("The console must name a player"));
        assertTrue(server.run("cmd console rankedslots rank dave").contains("Player dave is not online."));
        assertTrue(server.run("cmd console rankedslots rank carol").contains("carol is not part of this game."));
    }

    @Test
    void setRankStoresTheRankAndReappliesBarriers() throws Exception {
        server.run("join carol", "cmd console rankedslots start", "give carol 30 DIAMOND");
        // Rank 10 has 23 usable slots, so slots 23 to 35 lock and the diamond in slot 30 is
        // dropped.
        String out = server.run("cmd console rankedslots setrank carol 10");
        assertTrue(out.contains("[console] §8[§6RankedSlots§8] §r§acarol now has rank #10."), out);
        assertTrue(out.contains("[carol] §8[§6RankedSlots§8] §r§eYour rank is §6#10§e: §623 §eusable slots."), out);
        assertTrue(out.contains("[world] dropped DIAMOND"), out);
        assertEquals("BARRIER", item("carol", 23));
        assertEquals("-", item("carol", 22));
        assertTrue(server.file("data.yml").contains("rank: 10"));

        // Each bad argument below is refused, and the final check shows carol's stored rank is
        // still 10.
        assertTrue(server.run("cmd console rankedslots setrank carol").contains("Usage: /rankedslots setrank <player> <rank>"));
        assertTrue(server.run("cmd console rankedslots setrank dave 3").contains("Player dave is not online."));
        assertTrue(server.run("cmd console rankedslots setrank carol abc").contains("The rank must be a number."));
        // The allowed range runs from 1 to max-players, which is 20 in the default config.
        assertTrue(server.run("cmd console rankedslots setrank carol 0").contains("The rank must be between 1 and 20."));
        assertTrue(server.run("cmd console rankedslots setrank carol 21").contains("The rank must be between 1 and 20."));
        assertTrue(server.file("data.yml").contains("rank: 10"));
    }

    @Test
    void topListsRanksInOrder() throws Exception {
        server.run("join alice", "join carol", "cmd console rankedslots start",
                "cmd console rankedslots setrank alice 20", "cmd console rankedslots setrank carol 3");
        // Ranks are listed best first with their usable slots: 33 at #3 and 9 at #20.
        assertEquals("[console] §8--- §6Ranked Slots §8---\n"
                + "[console] §6#3 §fcarol §7(33 slots)\n"
                + "[console] §6#20 §falice §7(9 slots)\n"
                + "[console] §8-------------------\n", server.run("cmd console rankedslots top"));

        // Reload reads the emptied data.yml, so no ranks are left to list.
        server.edit("data.yml", "");
        assertTrue(server.run("cmd console rankedslots top").contains("Nobody is ranked."));
    }

    @Test
    void tabCompletesByPrefixForAdminsOnly() {
        server.run("join alice rankedslots.admin", "join carol");
        // Subcommands are matched by prefix, so reload, rank and top drop out for "s".
        assertEquals("[tab] [start, stop, setrank]\n", server.run("tab alice rankedslots s"));
        // An empty argument after rank offers every online player.
        assertEquals("[tab] [alice, carol]\n", server.run("tab alice rankedslots rank "));
        // The match ignores case, so "C" finds carol.
        assertEquals("[tab] [carol]\n", server.run("tab alice rankedslots setrank C"));
        // Rank suggestions run from 1 to 20, and only those starting with 2 are kept.
        assertEquals("[tab] [2, 20]\n", server.run("tab alice rankedslots setrank carol 2"));
        // carol lacks rankedslots.admin, so she gets no suggestions.
        assertEquals("[tab] []\n", server.run("tab carol rankedslots "));
    }

    @Test
    void usableSlotsFollowTheRankLinearly() throws Exception {
        // Fetched once: after the edit below, this same manager answers from the reloaded config.
        SlotManager slots = rankedslots.getInstance().getSlotManager();
        // Defaults form a line from 36 slots at rank 1 to 9 at rank 20. Rank 10 is 36 - 9 * 27 /
        // 19, about 23.2, which becomes 23.
        assertEquals(36, slots.getUsableSlots(1));
        assertEquals(23, slots.getUsableSlots(10));
        assertEquals(9, slots.getUsableSlots(20));
        // Rank 40 lies past the last rank, where the line would fall below zero, but the result
        // stays at 1.
        assertEquals(1, slots.getUsableSlots(40));
        assertEquals(java.util.List.of(35, 34, 33), slots.getLockedSlots(3));

        // With a single rank there is no span to spread the slots over, so rank 5 gets the rank-1
        // value of 30.
        server.edit("config.yml", "max-players: 1\nslots-at-rank-1: 30\n");
        assertEquals(30, slots.getUsableSlots(5));
    }
}
