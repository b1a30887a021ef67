/*
 * Shows one player a short burst of SPELL particles, under the name "Cloud 2", at the spot where
 * they stood when play was called. play starts a repeating task, and TeleportParticle.killTask
 * cancels it after 9 ticks. getIcon reuses the wool material from Cloud. fromItem can still tell
 * the two apart because the display names differ.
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

public class Cloud2 implements TeleportParticle {

    @Override
    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    @Override
    public void play(Player player, TeleportPad teleportPad) {
        int id = player.getServer().getScheduler().scheduleSyncRepeatingTask(TeleportPads.getInstance(), new Runnable() {
            // Taken once, so each burst stays at the starting spot rather than following the
            // player.
            Location prev = player.getLocation();

            @Override
            public void run() {
                // 29 points per run; a draw of 0.4 places a point 0.2 along x or z, or 0.8 up on
                // y.
                for(int i = 1; i < 30; i++) {
                    double xO = new Random().nextDouble() / 2;
                    double yO = new Random().nextDouble() * 2;
                    double zO = new Random().nextDouble() / 2;
                    player.spawnParticle(Particle.SPELL, prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 0.0, null);
                }
            }
        }, 0L, 3l);
        // 3-tick period and 9-tick lifetime give about three or four bursts.
        TeleportParticle.killTask(id, 9);
    }

    @Override
    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.WHITE_WOOL, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }

    @Override
    public String getName() {
        // fromString matches this name ignoring case, so a lookup needs the space, as in "cloud
        // 2".
        return "Cloud 2";
    }
}
