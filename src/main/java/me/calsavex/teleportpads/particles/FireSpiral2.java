/*
 * Draws a rising ring of soul-fire flames, seen only by this player, at the player's starting spot
 * and at the location returned by teleportPad.niceDest(). The runnable's fields keep the height
 * between ticks so the climb continues run after run. killTask cancels the task after 10 ticks.
 * The icon is a soul torch named "Soul Fire Spiral", and fromString and fromItem use that name.
 */
package me.calsavex.teleportpads.particles;

import java.util.ArrayList;
import java.util.List;

import me.calsavex.teleportpads.TeleportPad;
import me.calsavex.teleportpads.TeleportPads;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FireSpiral2 implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            Location prev = player.getLocation();
            // Taken once when play runs, like the player position above it.
            Location newLoc = teleportPad.niceDest();

            // At a radius of 0.75, a height of y gives the point (0.75·cos 7y, 0.75·sin 7y). At y
            // = 0.1 that is about (0.57, 0.48).
            double rad = 0.75;
            double x = 0.0;
            double y = 0.0;
            double z = 0.0;

            double o = 7;
            double yInc = 0.05;
            @Override
            public void run() {
                // Four points per tick, each 0.05 higher than the last.
                for (int i = 1; i < 5; i++) {
                    x = rad * Math.cos(y * o);
                    z = rad * Math.sin(y * o);
                    player.spawnParticle(Particle.SOUL_FIRE_FLAME, prev.getX() + x, prev.getY() + y, prev.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    player.spawnParticle(Particle.SOUL_FIRE_FLAME, newLoc.getX() + x, newLoc.getY() + y, newLoc.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    // Because y persists in the runnable, the next tick starts where this one
                    // ended.
                    y += yInc;
                }
            }
        }, 0L, 1L);
        // One run per tick for about 10 ticks gives roughly two turns over two blocks of height.
        TeleportParticle.killTask(id, 10);
    }
    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.SOUL_TORCH, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }


    public String getName() {
        // This name differs from the class name, so fromString needs "soul fire spiral" rather
        // than "firespiral2".
        return "Soul Fire Spiral";
    }
}
