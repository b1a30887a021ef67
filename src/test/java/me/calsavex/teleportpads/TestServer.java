/*
 * Runs the plugin against an in-memory server rooted at a folder and drives it the way players
 * would. The constructor builds the server, adds an economy when asked, and points at the plugin's
 * data folder. Files written with writeConfig go straight into that folder, so any written before
 * enable are on disk when the plugin is loaded from plugin.yml on the test class loader. Players
 * join with permission nodes or as op, and blocks are built with place and plate. Clicks, steps
 * and chat become events fired through the plugin manager, and tick advances the scheduler.
 * messages and last read what a player was sent, as plain text.
 */
package me.calsavex.teleportpads;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

import standin.MemoryEconomy;

/**
 * The plugin, enabled from its plugin.yml by the stand-in server in a server folder, driven as players drive it.
 */
class TestServer {
    final Server server;
    final MemoryEconomy economy;
    final File dataFolder;

    TestServer(File folder, boolean vault) {
        server = new Server(folder);
        // Null when vault is false, so a test without an economy must not touch this field.
        economy = vault ? MemoryEconomy.install(server) : null;
        // Both writeConfig and config resolve file names against this folder.
        dataFolder = new File(folder, "plugins/TeleportPads");
    }

    TestServer enable() throws Exception {
        server.loadPlugin(getClass().getClassLoader());
        return this;
    }

    void writeConfig(String fileName, String yaml) throws IOException {
        // Creates the folder first so a config can be written before the plugin has ever made its
        // own folder.
        dataFolder.mkdirs();
        Files.writeString(new File(dataFolder, fileName).toPath(), yaml);
    }

    YamlConfiguration config() {
        // Reads the file again on each call, so it shows what was last saved; a missing file gives
        // an empty configuration.
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    Player join(String name, String... permissions) {
        return server.addPlayer(name, false, permissions);
    }

    Player op(String name) {
        return server.addPlayer(name, true);
    }

    Block block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z);
    }

    Block place(int x, int y, int z, Material type) {
        Block block = block(x, y, z);
        block.setType(type);
        return block;
    }

    /**
     * A stone pressure plate on a stone block.
     */
    Block plate(int x, int y, int z) {
        place(x, y - 1, z, Material.STONE);
        return place(x, y, z, Material.STONE_PRESSURE_PLATE);
    }

    void command(Player player, String line) {
        player.performCommand(line);
    }

    PlayerInteractEvent interact(Player player, Action action, Block block) {
        // A physical interaction, such as stepping on a plate, carries no hand, so the slot is
        // null; the clicks use the main hand.
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, block, action == Action.PHYSICAL ? null : EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        return event;
    }

    void right(Player player, Block block) {
        interact(player, Action.RIGHT_CLICK_BLOCK, block);
    }

    void step(Player player, Block block) {
        Location here = player.getLocation();
        // Moves the player to the centre of the block before firing the event, so listeners see
        // them standing there; block (3, 64, -2) gives 3.5, 64, -1.5, with the old yaw and pitch
        // kept.
        player.move(new Location(block.getWorld(), block.getX() + 0.5, block.getY(), block.getZ() + 0.5, here.getYaw(), here.getPitch()));
        interact(player, Action.PHYSICAL, block);
    }

    InventoryClickEvent click(Player player, int slot, ClickType type) {
        // Uses whatever inventory the player has open, so a menu must be opened before clicking in
        // it.
        InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot, type);
        server.getPluginManager().callEvent(event);
        return event;
    }

    void chat(Player player, String text) {
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(player, text));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
    }

    /**
     * Takes the wand, selects both halves and creates the pad.
     */
    void create(Player player, Block activator, Block destination, String name) {
        // Order matters: the wand comes first, the first right-click picks the activator, the
        // second picks the destination, then the command names the pad.
        command(player, "tpad wand");
        right(player, activator);
        right(player, destination);
        command(player, "tpad create " + name);
    }

    static List<String> messages(Player player) {
        // Colour codes are removed so tests can compare plain text.
        return player.getMessages().stream().map(ChatColor::stripColor).toList();
    }

    static String last(Player player) {
        List<String> messages = messages(player);
        // Null when the player has not been sent anything.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
