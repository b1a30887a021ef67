// Stand-in for the Bukkit API: the hand that interacts.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
