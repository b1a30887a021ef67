package me.calsavex.teleportpads;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A first run with the stand-in economy, driven by commands and the wand.
 */
class PadCommandsTest {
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
        assertEquals(List.of("default"), config.getStringList("settings.padlimits.10"));
        assertEquals(List.of("default"), config.getStringList("settings.padcosts.0"));

        Player player = ts.join("enabler", "tpad.command", "tpad.wand", "tpad.create");
        ts.command(player, "tpad");
        assertEquals("[TPads]: Teleport Pad Help Menu", TestServer.messages(player).get(0));
        ts.command(player, "tpad wand");
        ts.right(player, ts.place(5, 64, 5, Material.STONE));
        assertEquals("[TPads]: This is an invalid material. Acccepted types are Pressure plates and Buttons!", TestServer.last(player));
    }
}
