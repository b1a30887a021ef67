/*
 * Draws two rising rings of firework sparks, seen only by this player. One is at the player's
 * starting spot and the other at the location returned by teleportPad.niceDest(). The runnable's
 * fields keep the height between ticks so each run continues the climb. killTask cancels the task
 * after 10 ticks. The icon's firework-rocket material is shared with Smoke, so the name "Spiral"
 * is what fromItem matches.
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

public class Spiral implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            Location prev = player.getLocation();
            // Read once, before any run, so both spirals are anchored for the whole effect.
            Location newLoc = teleportPad.niceDest();

            // The angle is y * 7 radians at a radius of 0.75; at y = 0.05 the first point sits
            // about 0.70 along x and 0.26 along z.
            double rad = 0.75;
            double x = 0.0;
            double y = 0.0;
            double z = 0.0;

            double o = 7;
            double yInc = 0.05;
            @Override
            public void run() {
                // Four points per run, each 0.05 above the last, so each run adds 0.2 of height.
                for (int i = 1; i < 5; i++) {
                    x = rad * Math.cos(y * o);
                    z = rad * Math.sin(y * o);
                    player.spawnParticle(Particle.FIREWORKS_SPARK, prev.getX() + x, prev.getY() + y, prev.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    player.spawnParticle(Particle.FIREWORKS_SPARK, newLoc.getX() + x, newLoc.getY() + y, newLoc.getZ() + z, 1, 0.0, 0.0, 0.0, 0.0, null);
                    // y lives in the runnable, so it carries over to the next tick rather than
                    // restarting at 0.
                    y += yInc;
                }
            }
        }, 0L, 1L);
        // Runs each tick from tick 0 until cancelled 10 ticks later, roughly 40 points and 2
        // blocks of height per spiral.
        TeleportParticle.killTask(id, 10);
    }

    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.FIREWORK_ROCKET, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }
    public String getName() {
        return "Spiral";
    }
}
