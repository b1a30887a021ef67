/*
 * Checks what a wand holder sees and can change: the particles marking every pad, the pad menu
 * opened by right-clicking an activator, its toggles, the settings typed into chat after a click,
 * and the particle menu. Layouts are compared through buttons(), as the list of slots not holding
 * filler. An operator's click on slot 13 hands a pad to server, which swaps the player layout for
 * the larger server layout used by the chat settings. The server is shared, so each test has its
 * own z row and its own players.
 */
package me.calsavex.teleportpads;

import static me.calsavex.teleportpads.TestServer.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wand's preview, the pad menu and its settings, with the stand-in economy.
 */
class PadMenuTest {
    /**
     * These players have no delete node; no test here deletes a pad.
     */
    static final String[] CREATOR = {"tpad.command", "tpad.wand", "tpad.create"};
    /**
     * PLAYER_LAYOUT lists the slots holding a button in an owner's menu, and SERVER_LAYOUT those
     * in the menu of a server-owned pad.
     */
    static final List<Integer> PLAYER_LAYOUT = List.of(10, 12, 14, 16);
    static final List<Integer> SERVER_LAYOUT = List.of(1, 3, 5, 7, 13, 19, 21, 23, 25);
    @TempDir
    static Path folder;
    static TestServer ts;

    @BeforeAll
    static void enable() throws Exception {
        ts = new TestServer(folder.toFile(), true).enable();
    }

    /**
     * Returns every slot whose item does not match the filler, in slot order.
     */
    static List<Integer> buttons(Inventory inventory) {
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (!TeleportPadMenu.getFiller().isSimilar(inventory.getItem(slot))) {
                slots.add(slot);
            }
        }
        return slots;
    }

    @Test
    void wandHoldersSeeActivatorsAndDestinations() {
        Player holder = ts.join("holder", CREATOR);
        Player other = ts.join("other");
        ts.create(holder, ts.plate(0, 64, 0), ts.plate(3, 64, 0), "preview");
        holder.getParticles().clear();
        ts.tick(10);
        List<TeleportPad> pads = TeleportPad.getTeleportPads();
        // After 10 ticks the holder has seen one SPELL_WITCH for each loaded pad and one
        // SPELL_INSTANT for each pad with a destination, counted over all pads on the server, not
        // only the new one; the other player, who has no nodes, sees none.
        assertEquals(pads.size(), Collections.frequency(holder.getParticles(), Particle.SPELL_WITCH));
        assertEquals(pads.stream().filter(pad -> pad.getDestination() != null).count(), Collections.frequency(holder.getParticles(), Particle.SPELL_INSTANT));
        assertTrue(other.getParticles().isEmpty());
    }

    @Test
    void wandOpensTheMenuOfOwnPadsOnly() {
        Player owner = ts.join("owner", CREATOR);
        Block activator = ts.plate(0, 64, 10);
        ts.create(owner, activator, ts.plate(3, 64, 10), "mine");
        ts.right(owner, activator);
        assertEquals("Teleport Pad Menu - mine", owner.getOpenInventory().getTitle());
        assertEquals(PLAYER_LAYOUT, buttons(owner.getOpenInventory()));

        Player stranger = ts.join("stranger", CREATOR);
        ts.command(stranger, "tpad wand");
        ts.right(stranger, activator);
        // Clicking someone else's activator with the wand is refused and opens nothing, while the
        // operator gets the owner's layout plus slot 13.
        assertEquals("[TPads]: This is not yours!", last(stranger));
        assertNull(stranger.getOpenInventory());

        Player admin = ts.op("menuadmin");
        ts.command(admin, "tpad wand");
        ts.right(admin, activator);
        assertEquals(List.of(10, 12, 13, 14, 16), buttons(admin.getOpenInventory()));
    }

    @Test
    void menuTogglesAreSaved() {
        Player owner = ts.join("toggler", CREATOR);
        Block activator = ts.plate(0, 64, 20);
        ts.create(owner, activator, ts.plate(3, 64, 20), "toggle");
        String path = owner.getUniqueId() + ".toggle.";
        ts.right(owner, activator);
        // Slot 10 turns active off; slot 12 turns reversible on, and a second click removes the
        // key instead of saving false.
        ts.click(owner, 10, ClickType.LEFT);
        assertFalse(ts.config().getBoolean(path + "active", true));
        ts.click(owner, 12, ClickType.LEFT);
        assertTrue(ts.config().getBoolean(path + "reversible", false));
        ts.click(owner, 12, ClickType.LEFT);
        assertNull(ts.config().get(path + "reversible"));

        Block button = ts.place(0, 64, 23, Material.STONE_BUTTON);
        ts.create(owner, button, ts.plate(3, 64, 23), "oneway");
        ts.right(owner, button);
        // On a pad whose activator is a button, slot 12 saves no reversible key.
        ts.click(owner, 12, ClickType.LEFT);
        assertNull(ts.config().get(owner.getUniqueId() + ".oneway.reversible"));

        Player admin = ts.op("toggleadmin");
        ts.command(admin, "tpad wand");
        ts.right(admin, activator);
        // Slot 13 writes server as the owner and rebuilds the open menu in the server layout.
        ts.click(admin, 13, ClickType.LEFT);
        assertEquals("server", ts.config().getString(path + "owner"));
        assertEquals(SERVER_LAYOUT, buttons(admin.getOpenInventory()));
    }

    @Test
    void settingsTypedInChatAreAddedThenRemovedByTheirClick() {
        Player admin = ts.op("chatadmin");
        Block activator = ts.plate(0, 64, 30);
        ts.create(admin, activator, ts.plate(3, 64, 30), "lab");
        String path = admin.getUniqueId() + ".lab.";
        ts.right(admin, activator);
        ts.click(admin, 13, ClickType.LEFT);

        // Slot 5 of the server layout closes the menu and reads the following chat lines as the
        // cooldown until one is valid: "soon" and 0 are rejected and 4 is saved. The next click on
        // slot 5 removes it again.
        ts.click(admin, 5, ClickType.LEFT);
        assertNull(admin.getOpenInventory());
        ts.chat(admin, "soon");
        assertEquals("[TPads]: 'soon' is not a valid number!", last(admin));
        ts.chat(admin, "0");
        assertEquals("[TPads]: Cooldown must be above zero!", last(admin));
        ts.chat(admin, "4");
        assertEquals(4, ts.config().getInt(path + "cooldown", 0));
        ts.right(admin, activator);
        ts.click(admin, 5, ClickType.LEFT);
        assertNull(ts.config().get(path + "cooldown"));

        // Slot, click that adds, text typed, key saved, value saved.
        Object[][] settings = {
            {23, ClickType.LEFT, "tpad.lab", "permission", "tpad.lab"},
            {19, ClickType.LEFT, "&aHi %PLAYER%", "messages", List.of("&aHi %PLAYER%")},
            {21, ClickType.LEFT, "say hi", "commands.1.command", "say hi"},
            {25, ClickType.LEFT, "12.5", "cost", 12.5}};
        // Each row is added by its click and the typed text, checked under its key, then removed
        // by a right click on the same slot. The message keeps its & code and %PLAYER% as typed,
        // and the cost is stored as the double 12.5.
        for (Object[] setting : settings) {
            ts.right(admin, activator);
            ts.click(admin, (Integer) setting[0], (ClickType) setting[1]);
            ts.chat(admin, (String) setting[2]);
            assertEquals(setting[4], ts.config().get(path + setting[3]));
            ts.right(admin, activator);
            ts.click(admin, (Integer) setting[0], ClickType.RIGHT);
            assertNull(ts.config().get(path + setting[3]), (String) setting[3]);
        }

        // Removing the last of two commands leaves only the first in the config.
        for (String command : List.of("say one", "say two")) {
            ts.right(admin, activator);
            ts.click(admin, 21, ClickType.LEFT);
            ts.chat(admin, command);
        }
        ts.right(admin, activator);
        ts.click(admin, 21, ClickType.RIGHT);
        // The two commands were saved under keys 1 and 2, and the right click removed 2.
        assertEquals(List.of("1"), List.copyOf(ts.config().getConfigurationSection(path + "commands").getKeys(false)));
    }

    @Test
    void particleEffectIsChosenPlayedAndRemoved() {
        Player owner = ts.join("sparkler", CREATOR);
        Block activator = ts.plate(0, 64, 40);
        ts.create(owner, activator, ts.plate(3, 64, 40), "sparkle");
        ts.right(owner, activator);
        ts.click(owner, 16, ClickType.LEFT);
        Inventory particles = owner.getOpenInventory();
        assertEquals("Particle Menu - sparkle", particles.getTitle());
        // The particle menu has ten buttons, and slot 0 selects Bubble.
        assertEquals(10, buttons(particles).size());
        ts.click(owner, 0, ClickType.LEFT);
        assertEquals("[TPads]: Chosen effect 'Bubble'", last(owner));
        YamlConfiguration config = ts.config();
        assertEquals("Bubble", config.getString(owner.getUniqueId() + ".sparkle.particle"));

        // Stepping on the pad plays the chosen effect; after 40 more ticks the WATER_BUBBLE count
        // has stopped growing, so the effect has ended.
        ts.step(owner, activator);
        ts.tick(10);
        int bubbles = Collections.frequency(owner.getParticles(), Particle.WATER_BUBBLE);
        assertTrue(bubbles > 0);
        ts.tick(40);
        assertEquals(bubbles, Collections.frequency(owner.getParticles(), Particle.WATER_BUBBLE));

        ts.right(owner, activator);
        // A right click on slot 16 removes the effect and its key.
        ts.click(owner, 16, ClickType.RIGHT);
        assertEquals("[TPads]: Removed effect from teleport pad 'sparkle'", last(owner));
        assertNull(ts.config().get(owner.getUniqueId() + ".sparkle.particle"));
    }
}
