/*
 * Shows one player a short burst of cloud particles where they stood when play was called, and
 * builds the menu icon for this effect. play starts a repeating task, and
 * TeleportParticle.killTask cancels it after 9 ticks. The icon uses the same wool material as
 * Cloud2, so only the display name tells the two apart in fromItem.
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

public class Cloud implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            // Fixed when play runs, so the particles do not follow the player once they are
            // teleported.
            Location prev = player.getLocation();

            @Override
            public void run() {
                // Each run places 29 points in a box 0.5 wide on x and z and 2 tall, offset from
                // the position in the positive direction only.
                for(int i = 1; i < 30; i++) {
                    double xO = new Random().nextDouble() / 2;
                    double yO = new Random().nextDouble() * 2;
                    double zO = new Random().nextDouble() / 2;
                    player.spawnParticle(Particle.CLOUD, prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 0.0, null);
                }
            }
        }, 0L, 3l);
        // With a 3-tick period and cancellation at tick 9, the task fires about three or four
        // times.
        TeleportParticle.killTask(id, 9);
    }
    public ItemStack getIcon(String loreAdd) {
        // This material is shared with Cloud2, so the display name alone separates them.
        ItemStack icon = new ItemStack(Material.WHITE_WOOL, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }
    public String getName() {
        return "Cloud";
    }
}
