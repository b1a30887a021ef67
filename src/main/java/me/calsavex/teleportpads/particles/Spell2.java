/*
 * Shows one player 24 witch-spell particles, all at the exact spot they stand on when play runs,
 * with no random scatter and no scheduled task. The effect is listed as "Spell Light" and shares
 * its brewing-stand icon with Spell.
 */
package me.calsavex.teleportpads.particles;

import java.util.ArrayList;
import java.util.List;

import me.calsavex.teleportpads.TeleportPad;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Spell2 implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        Location prev = player.getLocation();
        // Starting at 1 gives 24 iterations, all at the same coordinates.
        for(int i = 1; i < 25; i++) {
            player.spawnParticle(Particle.SPELL_WITCH,  prev.getX(), prev.getY(), prev.getZ(), 1, 0.0, 0.0, 0.0, 1.0, null);
        }
    }
    public ItemStack getIcon(String loreAdd) {
        ItemStack icon = new ItemStack(Material.BREWING_STAND, 1);
        ItemMeta meta = icon.getItemMeta();
        meta.setDisplayName("" + ChatColor.WHITE + ChatColor.BOLD + getName());
        List<String> lore = new ArrayList<>();
        lore.add(loreAdd);
        meta.setLore(lore);
        icon.setItemMeta(meta);
        return icon;
    }
    public String getName() {
        // fromString and fromItem go by this name, so lookups need "spell light".
        return "Spell Light";
    }
}
