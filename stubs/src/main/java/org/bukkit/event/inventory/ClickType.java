// Stand-in for the Bukkit API: the mouse click in an inventory.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT
}
