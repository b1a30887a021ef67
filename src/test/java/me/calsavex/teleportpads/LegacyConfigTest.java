/*
 * Starts the plugin without an economy and with only a legacy TeleportPads.yml whose keys are
 * capitalised. It checks that the file is converted into config.yml with lower-case keys and a
 * settings section, loaded as pads and renamed to TeleportPadsOLD.yml. It also checks that the
 * menu's cost button reports the missing economy.
 */
package me.calsavex.teleportpads;

import static me.calsavex.teleportpads.TestServer.last;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An old TeleportPads.yml, without an economy.
 */
class LegacyConfigTest {
    @TempDir
    static Path folder;
    static TestServer ts;
    static Player alice;

    @BeforeAll
    static void enable() throws Exception {
        // false gives a server with no economy, so "Vault found!" is never logged.
        ts = new TestServer(folder.toFile(), false);
        alice = ts.join("alice");
        ts.plate(0, 64, 0);
        ts.plate(5, 64, 0);
        ts.plate(0, 64, 10);
        ts.plate(5, 64, 10);
        ts.writeConfig("TeleportPads.yml", """
            %1$s:
              old: {Block1: 'STONE_PRESSURE_PLATE,world,0,64,0,0,0,1', Block2: 'STONE_PRESSURE_PLATE,world,5,64,0,0,0,1',
                Owner: %1$s, Active: true, Reversible: true}
            server:
              hall: {Block1: 'STONE_PRESSURE_PLATE,world,0,64,10,0,0,1', Block2: 'STONE_PRESSURE_PLATE,world,5,64,10,0,0,1',
                Owner: server, Active: true}
            """.formatted(alice.getUniqueId()));
        ts.enable();
    }

    @Test
    void oldPadFileIsConvertedLoadedAndRenamed() {
        assertFalse(new File(ts.dataFolder, "TeleportPads.yml").exists());
        assertTrue(new File(ts.dataFolder, "TeleportPadsOLD.yml").exists());
        YamlConfiguration config = ts.config();
        assertEquals("server", config.getString("server.hall.owner"));
        assertTrue(config.getBoolean(alice.getUniqueId() + ".old.reversible", false));
        assertTrue(config.getConfigurationSection("settings") != null);
        // A pad from the old file is found by name like one from config.yml, with its destination
        // and reversible flag intact.
        TeleportPad old = TeleportPad.fromName(alice, "old");
        assertEquals(ts.block(5, 64, 0), old.getDestination());
        assertTrue(old.isReversible());
        assertFalse(ts.server.getLog().contains("INFO: [TeleportPads] Vault found!"));
    }

    @Test
    void costButtonNeedsAnEconomy() {
        Player admin = ts.op("admin");
        ts.command(admin, "tpad wand");
        // hall is owned by server, so the operator's wand opens the server menu, where slot 25 is
        // the cost setting.
        ts.right(admin, ts.block(0, 64, 10));
        ts.click(admin, 25, ClickType.LEFT);
        assertEquals("[TPads]: No economy detected, feature disabled.", last(admin));
    }
}
