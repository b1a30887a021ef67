// Stand-in for the Bukkit API: a player's 36 slots and the slot held in the main hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private static final int MAX_STACK = 64;
    private int heldItemSlot = 0;

    public PlayerInventory() {
        super(null, 36, "Inventory");
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    /**
     * An AIR stack when the held slot is empty.
     */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (int slot = 0; slot < getSize(); slot++) {
            if (item.isSimilar(getItem(slot))) {
                found += getItem(slot).getAmount();
            }
        }
        return found >= amount;
    }

    /**
     * Fills similar stacks first, then empty slots. Returns what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int slot = 0; slot < getSize() && left > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here == null) {
                    here = new ItemStack(items[i].getType(), 0);
                    here.setItemMeta(items[i].getItemMeta());
                    setItem(slot, here);
                } else if (!here.isSimilar(items[i])) {
                    continue;
                }
                int moved = Math.min(left, MAX_STACK - here.getAmount());
                here.setAmount(here.getAmount() + moved);
                left -= moved;
            }
            if (left > 0) {
                ItemStack rest = new ItemStack(items[i].getType(), left);
                rest.setItemMeta(items[i].getItemMeta());
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }
}
