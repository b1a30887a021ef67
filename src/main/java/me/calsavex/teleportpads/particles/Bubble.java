/*
 * Shows one player a short burst of bubbles where they stood when play was called, and builds the
 * menu icon for this effect. load adds the instance to the shared TeleportParticle list. play
 * starts a repeating task, and TeleportParticle.killTask cancels it after 10 ticks. fromItem later
 * matches the icon from getIcon by material and display name.
 */
package me.calsavex.teleportpads.particles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.calsavex.teleportpads.TeleportPad;
import me.calsavex.teleportpads.TeleportPads;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Bubble implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            // Taken once when play runs, so every burst stays at the starting spot even if the
            // player moves or is teleported.
            Location prev = player.getLocation();

            @Override
            public void run() {
                // The loop starts at 1, so each run places 29 random points, each getting one
                // bubble and one pop particle that only this player sees.
                for(int i = 1; i < 30; i++) {
                    // Offsets run from 0 to 0.5 on x and z and from 0 to 2 on y, so the cloud sits
                    // on the positive x/z side of the position; a draw of 0.6 gives 0.3 here and
                    // 1.2 for y.
                    double xO = new Random().nextDouble() / 2;
                    double yO = new Random().nextDouble() * 2;
                    double zO = new Random().nextDouble() / 2;
                    player.spawnParticle(Particle.WATER_BUBBLE, prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 0.0, null);
                    player.spawnParticle(Particle.BUBBLE_POP, prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 0.0, null);
                }
            }
        }, 0L, 2l);
        // The task runs every 2 ticks from tick 0 and is cancelled 10 ticks later, so it fires
        // about five times.
        TeleportParticle.killTask(id, 10);
    }
    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.WATER_BUCKET, 1);
        ItemMeta meta = icon.getItemMeta();
        // compareStack checks the display name, so changing these colour codes or getName stops
        // fromItem from finding this effect.
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }
    public String getName() {
        return "Bubble";
    }
}
