// Stand-in for the Bukkit API: a click on a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's view-based event, getCurrentItem here reads the given slot of one inventory
 * directly.
 */
public class InventoryClickEvent extends Event {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return inventory.getItem(slot);
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
