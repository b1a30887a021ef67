/*
 * Shows one player a single instant puff of smoke around their current spot, with no scheduled
 * task, and builds a firework-rocket menu icon. load adds the instance to the shared
 * TeleportParticle list. Spiral uses the same icon material, so fromItem tells the two apart by
 * name alone.
 */
package me.calsavex.teleportpads.particles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.calsavex.teleportpads.TeleportPad;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Smoke implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        Location prev = player.getLocation();
        // Starting at 1 gives 44 points, each up to 0.5 along positive x and z and up to 2 upward.
        for(int i = 1; i < 45; i++) {
            double xO = new Random().nextDouble() / 2;
            double yO = new Random().nextDouble() * 2;
            double zO = new Random().nextDouble() / 2;
            // Uses spawnParticle on the player, so only this player sees the smoke.
            player.spawnParticle(Particle.SMOKE_NORMAL, prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 0.0, null);
        }
    }
    public ItemStack getIcon(String loreAdd) {
        // Spiral uses this material too, so fromItem matches these two only by the "Smoke" name.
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
        return "Smoke";
    }
}
