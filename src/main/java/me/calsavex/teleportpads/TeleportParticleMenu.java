/*
 * Shows a 27-slot chest menu for choosing a pad's particle, with this object as the inventory's
 * holder. draw fills every slot with the shared filler and then overwrites slots from 0 upward,
 * one icon per loaded particle, in the order getParticles gives them.
 */
package me.calsavex.teleportpads;

import me.calsavex.teleportpads.particles.TeleportParticle;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class TeleportParticleMenu implements InventoryHolder {
    private Inventory inventory;
    private TeleportPad teleportPad;
    public TeleportParticleMenu(TeleportPad pad) {
        inventory = Bukkit.createInventory(this, 27, "Particle Menu - "+pad.getName());
        setTeleportPad(pad);
        draw();
    }
    public Inventory getInventory() { return inventory; }
    public TeleportPad getTeleportPad() { return teleportPad; }
    public void setTeleportPad(TeleportPad pad) { teleportPad = pad; }
    public void draw() {
        for(int i = 0; i <= 26; i++)
            inventory.setItem(i, TeleportPadMenu.getFiller());
        int i = 0;
        for(TeleportParticle particle : TeleportParticle.getParticles()) {
            // The current particle is matched by name. It gets green "Currently selected!"; the
            // others get green followed by gray, so their hint shows gray.
            String lore = getTeleportPad().getParticle() != null && getTeleportPad().getParticle().getName().equals(particle.getName()) ? "Currently selected!" : ChatColor.GRAY+"Click to use this particle!";
            inventory.setItem(i, particle.getIcon(ChatColor.GREEN+lore));
            i++;
        }
    }
}
