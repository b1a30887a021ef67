/*
 * Runs the plugin from an empty data folder with an economy and drives it as players would,
 * through /tpad subcommands and wand clicks. It checks the replies, the saved config.yml and the
 * block protection. With no config on disk the default settings apply, a limit of 10 and a cost of
 * 0, which is why created pads report (n/10) and nothing is charged. The server is shared by all
 * tests, so each uses its own player name and its own z row of blocks.
 */
package me.calsavex.teleportpads;

import static me.calsavex.teleportpads.TestServer.last;
import static me.calsavex.teleportpads.TestServer.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A first run with the stand-in economy, driven by commands and the wand.
 */
class PadCommandsTest {
    /**
     * CREATOR holds the nodes that the command, wand, create and delete paths check; players meant
     * to be refused join without them.
     */
    static final String[] CREATOR = {"tpad.command", "tpad.wand", "tpad.create", "tpad.delete"};
    @TempDir
    static Path folder;
    static TestServer ts;

    @BeforeAll
    static void enable() throws Exception {
        ts = new TestServer(folder.toFile(), true).enable();
    }

    @Test
    void enablesFromPluginYmlAndWritesTheSettings() {
        assertTrue(ts.server.getLog().contains("INFO: [TeleportPads] Vault found!"));
        YamlConfiguration config = ts.config();
        // The first enable writes the default settings, a limit of 10 and a cost of 0, both for
        // the default node.
        assertEquals(List.of("default"), config.getStringList("settings.padlimits.10"));
        assertEquals(List.of("default"), config.getStringList("settings.padcosts.0"));

        Player player = ts.join("enabler", CREATOR);
        ts.command(player, "tpad");
        // A bare /tpad answers with the help menu.
        assertEquals("[TPads]: Teleport Pad Help Menu", messages(player).get(0));
        ts.command(player, "tpad wand");
        ts.right(player, ts.plate(5, 64, 5));
        assertEquals("[TPads]: Created first selection.", last(player));
    }

    @Test
    void helpIsShownToPlayersWithTheCommandNode() {
        Player player = ts.join("helper", "tpad.command");
        ts.command(player, "tpad");
        ts.command(player, "tpad help");
        List<String> shown = messages(player);
        // /tpad and /tpad help print the same six lines, so the twelve messages split into two
        // equal halves, each ending with the reload line.
        assertEquals(12, shown.size());
        assertEquals(shown.subList(0, 6), shown.subList(6, 12));
        assertEquals("[TPads]: /tpad reload - Reloads the configuration.", shown.get(5));

        // The console gets no help; the plugin only logs that commands work in game.
        ts.server.dispatchCommand(ts.server.getConsoleSender(), "tpad help");
        assertTrue(ts.server.getLog().contains("WARNING: [TeleportPads] Commands can only be completed ingame! Sorry!"));

        Player nobody = ts.join("nobody");
        ts.command(nobody, "tpad help");
        assertEquals(List.of("[TPads]: You do not have permission to do this!"), messages(nobody));
    }

    @Test
    void wandIsGivenOnceAndNeedsSpace() {
        Player player = ts.join("wanda", CREATOR);
        ts.command(player, "tpad wand");
        assertEquals("[TPads]: You have been given a Teleport Wand!", last(player));
        assertTrue(player.getInventory().getItemInMainHand().isSimilar(TeleportPads.getWand()));
        ts.command(player, "tpad wand");
        assertEquals("[TPads]: You already have a wand!", last(player));

        Player full = ts.join("full", CREATOR);
        // Slots 0 to 35 are the player's main inventory, so filling every one of them leaves no
        // room for the wand.
        for (int slot = 0; slot < 36; slot++) {
            full.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        ts.command(full, "tpad wand");
        assertEquals("[TPads]: You do not have enough space for a wand!", last(full));
    }

    @Test
    void wandSelectsAnActivatorThenADestinationPlate() {
        Player player = ts.join("selector", CREATOR);
        ts.command(player, "tpad wand");
        // Plain stone is refused, a button is accepted as the first selection, and selecting the
        // button again is reported.
        ts.right(player, ts.place(0, 64, 9, Material.STONE));
        assertEquals("[TPads]: This is an invalid material. Acccepted types are Pressure plates and Buttons!", last(player));
        Block button = ts.place(0, 64, 10, Material.STONE_BUTTON);
        ts.right(player, button);
        assertEquals("[TPads]: Created first selection.", last(player));
        ts.right(player, button);
        assertEquals("[TPads]: This is already selected.", last(player));
        // The second selection must be a pressure plate, so another button is refused, even though
        // it would be valid as an activator.
        ts.right(player, ts.place(2, 64, 10, Material.OAK_BUTTON));
        assertEquals("[TPads]: Destination must be a pressure plate!", last(player));
        ts.right(player, ts.plate(4, 64, 10));
        assertEquals("[TPads]: Created second selection. /tpad create <name>", last(player));
        ts.right(player, ts.plate(6, 64, 10));
        assertEquals("[TPads]: You already have two selections!", last(player));

        // A left click in the air clears both selections; nothing was created, so the button
        // belongs to no pad.
        ts.interact(player, Action.LEFT_CLICK_AIR, null);
        assertEquals("[TPads]: Current selections cleared.", last(player));
        assertNull(TeleportPad.getSelection(player));
        assertNull(TeleportPad.getPad(button));
    }

    @Test
    void createNeedsOneFreeNameASelectionAndADestination() {
        Player player = ts.join("creator", CREATOR);
        // A missing name and a two-word name both get the usage line, because create takes exactly
        // one word.
        for (String line : List.of("tpad create", "tpad create two words")) {
            ts.command(player, line);
            assertEquals("[TPads]: /tpad create <name>", last(player));
        }
        // The checks run in order, first the selection and then the destination; once both pass,
        // the pad is written with a count of 1 against the default limit of 10.
        ts.command(player, "tpad create first");
        assertEquals("[TPads]: You must create a selection using the wand first.", last(player));
        ts.command(player, "tpad wand");
        ts.right(player, ts.plate(0, 64, 20));
        ts.command(player, "tpad create first");
        assertEquals("[TPads]: You must select the destination first.", last(player));
        ts.right(player, ts.plate(3, 64, 20));
        ts.command(player, "tpad create first");
        assertEquals("[TPads]: Teleport Pad 'first' created. (1/10)", last(player));

        String path = player.getUniqueId() + ".first.";
        YamlConfiguration config = ts.config();
        assertTrue(config.getString(path + "block1").startsWith("STONE_PRESSURE_PLATE,world,0,64,20,"));
        assertTrue(config.getString(path + "block2").startsWith("STONE_PRESSURE_PLATE,world,3,64,20,"));
        assertEquals(player.getUniqueId().toString(), config.getString(path + "owner"));
        assertTrue(config.getBoolean(path + "active", false));

        ts.right(player, ts.plate(0, 64, 23));
        ts.right(player, ts.plate(3, 64, 23));
        // FIRST clashes with first although the case differs, so pad names are compared without
        // regard to case.
        ts.command(player, "tpad create FIRST");
        assertEquals("[TPads]: A pad with the name 'FIRST' already exists!", last(player));
    }

    @Test
    void listShowsOwnPadsAndServerPadsToAdmins() {
        Player player = ts.join("lister", CREATOR);
        ts.command(player, "tpad list");
        // With no pads the count line says "teleport pads" in lower case; with pads it reads
        // "Teleport Pads" and is followed by the names, separated by commas.
        assertEquals("[TPads]: You have 0/10 teleport pads.", last(player));
        ts.create(player, ts.plate(0, 64, 30), ts.plate(3, 64, 30), "one");
        ts.create(player, ts.plate(0, 64, 33), ts.plate(3, 64, 33), "two");
        ts.command(player, "tpad list");
        List<String> shown = messages(player);
        assertEquals(List.of("[TPads]: You have 2/10 Teleport Pads.", "[TPads]: one, two"), shown.subList(shown.size() - 2, shown.size()));

        Player admin = ts.op("listadmin");
        ts.command(admin, "tpad list");
        // An operator with no server-owned pads gets the "no server pads" line after its own
        // count.
        assertEquals(List.of("[TPads]: You have 0/10 teleport pads.", "[TPads]: (ADMIN) No server pads yet!"), messages(admin));
    }

    @Test
    void deleteRemovesThePadFromMemoryConfigAndProtection() {
        Player player = ts.join("deleter", CREATOR);
        // remove is accepted as another name for delete, and it shows its usage line when no pad
        // name is given.
        ts.command(player, "tpad remove");
        assertEquals("[TPads]: /tpad remove <name>", last(player));
        ts.command(player, "tpad delete nope");
        assertEquals("[TPads]: Unable to find teleport pad 'nope'", last(player));

        Block activator = ts.plate(0, 64, 40);
        ts.create(player, activator, ts.plate(3, 64, 40), "doomed");
        ts.command(player, "tpad delete doomed");
        assertEquals("[TPads]: Successfully deleted teleport pad 'doomed'", last(player));
        assertNull(TeleportPad.fromName(player, "doomed"));
        assertNull(ts.config().get(player.getUniqueId() + ".doomed"));
        // After deletion, clicking the block under the activator is no longer cancelled, so the
        // protection went with the pad.
        assertFalse(ts.interact(player, Action.LEFT_CLICK_BLOCK, activator.getRelative(BlockFace.DOWN)).isCancelled());
    }

    @Test
    void padBlocksAndTheBlocksUnderThemCannotBeBroken() {
        Player player = ts.join("builder", CREATOR);
        Block activator = ts.plate(0, 64, 50);
        ts.create(player, activator, ts.plate(3, 64, 50), "solid");
        Player breaker = ts.join("breaker");
        // Both the activator and the block it rests on are protected, and the breaker, who has no
        // nodes, is refused with a message each time.
        for (Block block : List.of(activator, activator.getRelative(BlockFace.DOWN))) {
            assertTrue(ts.interact(breaker, Action.LEFT_CLICK_BLOCK, block).isCancelled());
            assertEquals("[TPads]: You cannot destroy Teleport Pads!", last(breaker));
        }
    }
}
