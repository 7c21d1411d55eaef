/*
 * Tests the plug-in's listeners through console events: the inventory guard, the repair of locked
 * slots, the restoring of barriers on close, join and respawn, rank swaps on kills, and the
 * placeholders. Every test starts with alice at rank 20, carol at rank 10 and bob with the bypass
 * permission. After each click, drag or drop the server prints whether the event ended cancelled
 * or allowed, so tests compare printed text exactly.
 */
package dev.valvitix.rankedslots;

import static dev.valvitix.rankedslots.TestServer.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListenerTest {

    /**
     * The notice names alice's own rank, #20.
     */
    static final String LOCKED = "[alice] §8[§6RankedSlots§8] §r§cThat slot is locked at rank #20.\n";
    static final String CANCELLED = "[event] cancelled\n";
    static final String ALLOWED = "[event] allowed\n";
    static final String WARNING = "Items in your locked slots were dropped at your feet.";

    @TempDir
    File folder;

    TestServer server;

    /** alice (9 usable slots: 0-8) and carol (rank 10, 23 usable slots) play; bob has bypass. */
    @BeforeEach
    void start() throws Exception {
        server = new TestServer(folder);
        server.run("join alice", "join carol", "join bob rankedslots.bypass", "cmd console rankedslots start",
                "cmd console rankedslots setrank alice 20", "cmd console rankedslots setrank carol 10");
    }

    /** Puts an item in a slot between two console lines, with no tick in between. */
    static void put(Player player, int slot) {
        player.getInventory().setItem(slot, new ItemStack(Material.DIAMOND));
    }

    @Test
    void guardCancelsWhatTouchesALockedSlot() {
        // The outcomes fit a view whose raw slots 27-53 are alice's slots 9-35 and 54-62 her
        // hotbar, above a 27-slot top inventory.
        assertEquals(LOCKED + CANCELLED, server.run("click alice 53 PICKUP_ALL"));
        assertEquals(LOCKED + CANCELLED, server.run("click alice 27 PICKUP_ALL"));
        assertEquals(ALLOWED, server.run("click alice 54 PICKUP_ALL"));
        assertEquals(ALLOWED, server.run("click alice 0 PICKUP_ALL"));
        // A shift-click is cancelled from a usable hotbar slot and from the top inventory alike,
        // with no notice.
        assertEquals(CANCELLED, server.run("click alice 62 MOVE_TO_OTHER_INVENTORY"));
        assertEquals(CANCELLED, server.run("click alice 3 MOVE_TO_OTHER_INVENTORY"));
        // A drag is cancelled when any slot it covers is locked, here raw slot 27.
        assertEquals(CANCELLED, server.run("drag alice 0 1 27"));
        assertEquals(ALLOWED, server.run("drag alice 0 54 55"));
        // Dropping the barrier from slot 35 is cancelled, so the barrier stays.
        assertEquals(CANCELLED, server.run("drop alice 35"));
        assertEquals("BARRIER", item("alice", 35));
        // alice joined first, so she stands at x 0 and y 64.
        assertTrue(server.run("give alice 0 STONE", "drop alice 0").endsWith(ALLOWED + "[world] dropped STONE at 0.0 64.0 0.0\n"));
    }

    @Test
    void guardBranches() throws Exception {
        // A number-key swap from a locked hotbar slot, on the player's or the chest's slot; without a notice when the config's message is blank.
        server.edit("config.yml", "slots-at-last-rank: 5\nrestricted-slot-message: ''\n");
        // alice now has 5 usable slots, 0 to 4. A swap with number key 6 touches locked slot 6 and
        // is cancelled, while key 4 is allowed.
        assertEquals(CANCELLED, server.run("click alice 54 HOTBAR_SWAP 6"));
        assertEquals(ALLOWED, server.run("click alice 54 HOTBAR_SWAP 4"));
        assertEquals(CANCELLED, server.run("click alice 0 HOTBAR_SWAP 6"));
        assertEquals(ALLOWED, server.run("click alice 0 HOTBAR_SWAP 4"));
        // The blank message removes the locked notice, and only the cancel line is printed.
        assertEquals(CANCELLED, server.run("click alice 53 PICKUP_ALL"));
        // A bypass player, a player without rank, and everyone once the game is over are left alone.
        assertEquals(ALLOWED, server.run("click bob 53 PICKUP_ALL"));
        server.run("join dave");
        // dave joined after start, so he is unranked and gets no barrier.
        assertEquals(ALLOWED, server.run("click dave 53 PICKUP_ALL"));
        assertEquals("-", item("dave", 35));
        // Once the game stops, slot 35 keeps what it is given and is no longer repaired.
        server.run("cmd console rankedslots stop", "give alice 35 STONE");
        assertEquals(ALLOWED, server.run("click alice 53 PICKUP_ALL"));
        assertEquals("STONE", item("alice", 35));
    }

    @Test
    void timerRepairsLockedAndFreedSlots() throws Exception {
        // A diamond given into locked slot 35 is dropped and the barrier returns within this same
        // run.
        String out = server.run("give alice 35 DIAMOND");
        assertEquals("[world] dropped DIAMOND at 0.0 64.0 0.0\n", out);
        assertEquals("BARRIER", item("alice", 35));

        // Raising slots-at-last-rank to 30 clears the barriers from slots 9 to 29 on reload, while
        // slot 30 stays locked.
        server.edit("config.yml", "slots-at-last-rank: 30\n");
        assertEquals("-", item("alice", 29));
        assertEquals("BARRIER", item("alice", 30));
    }

    @Test
    void barriersComeBackOnCloseJoinAndRespawn() {
        Player alice = Bukkit.getPlayer("alice");
        // put writes the slot directly with no tick before the close, so restoring it is left to
        // the close handling.
        put(alice, 35);
        assertTrue(server.run("close alice").contains(WARNING));
        assertEquals("BARRIER", item("alice", 35));

        // The server keeps an offline player's inventory, so the diamond put in while alice is
        // away is found when she rejoins.
        server.run("quit alice");
        put(alice, 20);
        assertTrue(server.run("join alice").contains("[world] dropped DIAMOND"));
        assertEquals("BARRIER", item("alice", 20));

        put(alice, 30);
        // A death with no killer still brings the barriers back when she respawns.
        assertTrue(server.run("kill none alice").contains("[world] dropped DIAMOND"));
        assertEquals("BARRIER", item("alice", 30));
    }

    @Test
    void killByAWorseRankSwapsRanks() throws Exception {
        // alice at #20 kills carol at #10, so their ranks swap and bob sees the broadcast.
        String out = server.run("kill alice carol");
        assertTrue(out.contains("[alice] §8[§6RankedSlots§8] §r§aYou killed carol and moved from #20 to #10!"), out);
        assertTrue(out.contains("[carol] §8[§6RankedSlots§8] §r§calice killed you: you fell from #10 to #20."), out);
        assertTrue(out.contains("[bob] §8[§6RankedSlots§8] §r§ealice §7is now #10§e, carol §7is now #20."), out);
        assertTrue(out.contains("[alice] sound ENTITY_PLAYER_LEVELUP"), out);
        // alice, now #10, has 23 usable slots, and carol, now #20, has only 9.
        assertEquals("-", item("alice", 22));
        assertEquals("BARRIER", item("alice", 23));
        assertEquals("BARRIER", item("carol", 9));
        assertTrue(server.file("data.yml").matches("(?s).*rank: 10\n    name: alice.*"));
    }

    @Test
    void killSwapsOnlyBetweenRankedPlayersWithTheKillerWorse() throws Exception {
        server.run("join dave");
        // None of these swap and none prints anything: no killer, a self-kill, a better-ranked
        // killer, an unranked killer and an unranked victim.
        assertEquals("", server.run("kill none carol"));
        assertEquals("", server.run("kill alice alice"));
        assertEquals("", server.run("kill carol alice"));
        assertEquals("", server.run("kill dave carol"));
        assertEquals("", server.run("kill alice dave"));

        // An unknown sound name is skipped without stopping the swap or its messages.
        server.edit("config.yml", "rank-swap-sound: NOT_A_SOUND\n");
        String out = server.run("kill alice carol");
        assertTrue(out.contains("You killed carol and moved from #20 to #10!"), out);
        assertFalse(out.contains("sound"), out);
    }

    @Test
    void placeholdersShowRankSlotsAndStatus() {
        String text = "papi carol %rankedslots_rank% %rankedslots_slots% %rankedslots_status% %rankedslots_foo%";
        // A placeholder the expansion does not know stays as written.
        assertEquals("[papi] #10 23 active %rankedslots_foo%\n", server.run(text));
        server.run("cmd console rankedslots stop");
        // After stop, rank and slots come out blank and status reads inactive.
        assertEquals("[papi]   inactive %rankedslots_foo%\n", server.run(text));
    }
}
