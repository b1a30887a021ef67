/*
 * Shows one player a single instant cloud of witch-spell particles around their current spot, with
 * no scheduled task, and builds a brewing-stand menu icon. load adds the instance to the shared
 * TeleportParticle list. Spell2 uses the same particle and icon material, so its name is what
 * tells the two apart.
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

public class Spell implements TeleportParticle {

    public void load() {
        TeleportParticle.getParticles().add(this);
    }

    public void play(Player player, TeleportPad teleportPad) {
        Location prev = player.getLocation();
        // 74 points, scattered up to 0.5 along positive x and z and up to 2 high; a draw of 0.9
        // gives 0.45 sideways or 1.8 up.
        for(int i = 1; i < 75; i++) {
            double xO = new Random().nextDouble() / 2;
            double yO = new Random().nextDouble() * 2;
            double zO = new Random().nextDouble() / 2;
            // Passes 1.0 as the extra value, as Enchant does.
            player.spawnParticle(Particle.SPELL_WITCH,  prev.getX() + xO, prev.getY() + yO, prev.getZ() + zO, 1, 0.0, 0.0, 0.0, 1.0, null);
        }
    }
    public ItemStack getIcon(String loreAdd) {
        // The brewing stand is shared with Spell2, whose display name "Spell Light" keeps fromItem
        // from mixing them up.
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
        return "Spell";
    }
}
