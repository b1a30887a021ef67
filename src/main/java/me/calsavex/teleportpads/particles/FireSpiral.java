/*
 * Draws a rising ring of flame particles, seen only by this player, at two places at once. One is
 * where the player stood. The other is the location returned by teleportPad.niceDest(). Both
 * positions are fixed when play runs. The runnable's fields keep the spiral's height between
 * ticks, so each run continues the climb where the last stopped. killTask cancels the task after
 * 10 ticks.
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

public class FireSpiral implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            Location prev = player.getLocation();
            // Read once, so the second spiral stays put even if the pad's destination changes
            // while it draws.
            Location newLoc = teleportPad.niceDest();

            // The radius is 0.75 and the angle is y * o radians, so one full turn takes 2π/7,
            // about 0.9 blocks of height.
            double rad = 0.75;
            double x = 0.0;
            double y = 0.0;
            double z = 0.0;

            double o = 7;
            double yInc = 0.05;
            @Override
            public void run() {
                // Four points per run, each 0.05 higher. After the first run y is 0.2 and the
                // angle has reached 1.4 radians.
                for (int i = 1; i < 5; i++) {
                    x = rad * Math.cos(y * o);
                    z = rad * Math.sin(y * o);
                    player.spawnParticle(Particle.FLAME, prev.getX() + x, prev.getY() + y, prev.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    player.spawnParticle(Particle.FLAME, newLoc.getX() + x, newLoc.getY() + y, newLoc.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    // This height is never reset, so the spiral keeps rising across runs; about 10
                    // runs reach y of about 2.
                    y += yInc;
                }
            }
        }, 0L, 1L);
        // Runs every tick from tick 0 and stops 10 ticks later, giving about 40 points per spiral.
        TeleportParticle.killTask(id, 10);
    }
    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.TORCH, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }
    public String getName() {
        return "Fire Spiral";
    }
}
