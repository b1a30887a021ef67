/*
 * Checks /tpad reload. The config.yml on disk is edited behind the running plugin and then
 * reloaded, so the pads and limits must come from the edited file. Menu changes made after a
 * reload must still be saved. enable() writes only settings: a limit of 10 for default, 50 for
 * tpad.vip and a cost of 0.
 */
package me.calsavex.teleportpads;

import static me.calsavex.teleportpads.TestServer.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * /tpad reload after config.yml changes on disk or in the menu.
 */
class ReloadTest {
    /**
     * Every player here holds tpad.vip, so the starting limit is 50.
     */
    static final String[] RELOADER = {"tpad.command", "tpad.wand", "tpad.create", "tpad.reload", "tpad.vip"};
    @TempDir
    static Path folder;
    static TestServer ts;

    @BeforeAll
    static void enable() throws Exception {
        ts = new TestServer(folder.toFile(), false);
        ts.writeConfig("config.yml", "settings:\n  padlimits: {'10': [default], '50': [tpad.vip]}\n  padcosts: {'0': [default]}\n");
        ts.enable();
    }

    @Test
    void reloadReadsPadsAndSettingsFromDiskAndLaterChangesAreSaved() throws Exception {
        Player alice = ts.join("alice", RELOADER);
        Block activator = ts.plate(0, 64, 0);
        ts.create(alice, activator, ts.plate(3, 64, 0), "home");
        ts.plate(0, 64, 5);
        ts.plate(3, 64, 5);
        String pads = alice.getUniqueId() + ".";
        YamlConfiguration config = ts.config();
        // Clearing padlimits first drops the 10 and 50 entries, so after the reload only 2 for
        // default is left and alice's limit falls from 50 to 2.
        config.set("settings.padlimits", null);
        config.set("settings.padlimits.2", List.of("default"));
        config.set(pads + "home.active", false);
        // Copies home's section to extra, then moves both of extra's blocks to row 5, where plates
        // were placed above.
        config.set(pads + "extra", config.getConfigurationSection(pads + "home"));
        config.set(pads + "extra.block1", config.getString(pads + "home.block1").replace(",0,64,0,", ",0,64,5,"));
        config.set(pads + "extra.block2", config.getString(pads + "home.block2").replace(",3,64,0,", ",3,64,5,"));
        config.save(new File(ts.dataFolder, "config.yml"));

        ts.command(alice, "tpad reload");
        assertEquals("[TPads]: Reloaded successfully!", last(alice));
        assertEquals(2, TeleportPadConfig.getLimit(alice));
        assertEquals(ts.block(0, 64, 5), TeleportPad.fromName(alice, "extra").getActivator());
        assertFalse(TeleportPad.fromName(alice, "home").isActive());

        ts.right(alice, activator);
        // Slot 10 flips active from the reloaded false back to true, and the saved value shows the
        // menu writes into the config reloaded from disk.
        ts.click(alice, 10, ClickType.LEFT);
        assertTrue(ts.config().getBoolean(pads + "home.active", false));
    }

    @Test
    void removedSettingStaysRemovedAfterReload() {
        Player bob = ts.join("bob", RELOADER);
        Block activator = ts.plate(0, 64, 10);
        ts.create(bob, activator, ts.plate(3, 64, 10), "cool");
        ts.right(bob, activator);
        // Slot 14 of the player menu sets the cooldown from chat, 5 here, and a second click
        // removes it; after the reload the pad reads 0, so the removal reached the file.
        ts.click(bob, 14, ClickType.LEFT);
        ts.chat(bob, "5");
        ts.right(bob, activator);
        ts.click(bob, 14, ClickType.LEFT);
        assertNull(ts.config().get(bob.getUniqueId() + ".cool.cooldown"));
        ts.command(bob, "tpad reload");
        assertEquals(0, TeleportPad.fromName(bob, "cool").getCooldown());
    }
}
