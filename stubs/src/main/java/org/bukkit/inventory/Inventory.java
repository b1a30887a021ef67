// Stand-in for the Bukkit API: a titled row of item slots with its holder.
package org.bukkit.inventory;

import org.bukkit.ChatColor;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null for an empty slot.
     */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * The title, then each slot that holds an item with a visible name (a filler's blank name is
     * left out), by its number.
     */
    public String describe() {
        StringBuilder out = new StringBuilder("'" + title + "'");
        for (int slot = 0; slot < items.length; slot++) {
            ItemStack item = items[slot];
            if (item == null) {
                continue;
            }
            String name = item.getItemMeta().getDisplayName();
            name = name == null ? item.getType().name() : ChatColor.stripColor(name);
            if (!name.isBlank()) {
                out.append("\n    ").append(slot).append(": ").append(name);
            }
        }
        return out.toString();
    }
}
