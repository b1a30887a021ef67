// Stand-in for the Bukkit API: a stack of one material with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * A copy; setItemMeta applies changes.
     */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    /**
     * Same type and meta, whatever the amount.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && meta.equals(other.meta);
    }
}
