/*
 * Defines what every teleport effect must provide and holds the shared registry of effects.
 * loadParticles creates one instance of each effect class and calls its load, which adds it to the
 * list. fromString and fromItem then search that list in insertion order. killTask lets the timed
 * effects cancel their repeating scheduler task after a given number of ticks.
 */
package me.calsavex.teleportpads.particles;

import java.util.ArrayList;
import java.util.List;

import me.calsavex.teleportpads.TeleportPad;
import me.calsavex.teleportpads.TeleportPads;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface TeleportParticle {

    public void load();
    public String getName();
    public void play(Player player, TeleportPad teleportPad);
    public ItemStack getIcon(String loreAdd);

    /**
     * Schedules a one-off task `time` ticks from now that cancels the task with this id; the
     * effects pass the id returned when they scheduled their repeating task.
     */
    static void killTask(int id, long time) {
        TeleportPads.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(TeleportPads.getInstance(), new Runnable() {
            @Override
            public void run() {
                TeleportPads.getInstance().getServer().getScheduler().cancelTask(id);
            }
        }, time);
    }

    /**
     * Interface fields are implicitly static and final, so this list reference is fixed, but load
     * keeps adding to its contents; calling loadParticles twice would add each effect twice.
     */
    static List<TeleportParticle> particles = new ArrayList<>();
    static List<TeleportParticle> getParticles() {
        return particles;
    }

    /**
     * Compares names ignoring case and returns the first match in registry order, or null when
     * none matches or the list is empty.
     */
    static TeleportParticle fromString(String name) {
        for(TeleportParticle particle : getParticles()) {
            if(particle.getName().equalsIgnoreCase(name)) return particle;
        }
        return null;
    }
    /**
     * Builds each effect's icon with empty lore and returns the first one matching by material and
     * display name, or null. Lore is ignored, so any lore on the item still matches.
     */
    static TeleportParticle fromItem(ItemStack item) {
        for(TeleportParticle particle : getParticles()) {
            if(compareStack(particle.getIcon(""), item)) return particle;
        }
        return null;
    }
    public static boolean compareStack(final ItemStack one, final ItemStack two) {
        // Either item null means no match.
        if(one == null || two == null) return false;
        return one.getType() == two.getType() && (one.getItemMeta().getDisplayName().equals(two.getItemMeta().getDisplayName()));
    }

    /**
     * Registers ten effects in this fixed order, which is also the order fromString and fromItem
     * search.
     */
    static void loadParticles() {
        new Bubble().load();
        new Cloud().load();
        new Cloud2().load();
        new Enchant().load();
        new FireSpiral().load();
        new FireSpiral2().load();
        new Smoke().load();
        new Spell().load();
        new Spell2().load();
        new Spiral().load();
    }
}
