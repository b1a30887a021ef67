// Stand-in for the Bukkit API: an online player who keeps what it was shown, for tests and the start to read.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender, HumanEntity {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<String> shown = new ArrayList<>();
    private Location location;
    private Inventory openInventory;

    /**
     * The UUID is the one an offline-mode server derives from the name.
     */
    public Player(Server server, String name, boolean op, Collection<String> permissions, Location location) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.permissions = new HashSet<>(permissions);
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Server getServer() {
        return server;
    }

    /**
     * An op has every node; anyone else has only the nodes given.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        shown.add("message: " + ChatColor.stripColor(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        shown.add("sound: " + sound);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        particles.add(particle);
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
        particles.add(particle);
    }

    /**
     * A copy of where the player stands.
     */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        move(to);
        shown.add("teleported to " + to);
        return true;
    }

    /**
     * Walks the player to a place, as the host moves a player; this is not a teleport.
     */
    public void move(Location to) {
        location = to.clone();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        shown.add("opened " + inventory.describe());
    }

    public void closeInventory() {
        if (openInventory != null) {
            shown.add("closed '" + openInventory.getTitle() + "'");
            openInventory = null;
        }
    }

    public boolean performCommand(String commandLine) {
        return server.dispatchCommand(this, commandLine);
    }

    /**
     * A plugin's value replaces the one that plugin set before under the key.
     */
    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    public void removeMetadata(String key, JavaPlugin plugin) {
        if (metadata.containsKey(key)) {
            metadata.get(key).removeIf(value -> value.getOwningPlugin() == plugin);
        }
    }

    /**
     * The messages sent, as sent.
     */
    public List<String> getMessages() {
        return messages;
    }

    public List<Particle> getParticles() {
        return particles;
    }

    /**
     * Everything shown, in order and without colour codes: messages, sounds, teleports and inventories.
     */
    public List<String> getShown() {
        return shown;
    }
}
