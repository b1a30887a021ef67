// Stand-in for the Bukkit API: the materials the plugin names, plus plates, buttons and stone to build pads with.
package org.bukkit;

public enum Material {
    AIR, STONE, STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, STONE_BUTTON, OAK_BUTTON,
    STICK, GRAY_STAINED_GLASS_PANE, BOOK, COMMAND_BLOCK, REDSTONE, FIREWORK_ROCKET, PLAYER_HEAD, CREEPER_HEAD,
    REPEATER, GOLD_BLOCK, GREEN_TERRACOTTA, RED_TERRACOTTA, BARRIER, WATER_BUCKET, WHITE_WOOL, ENCHANTING_TABLE,
    TORCH, SOUL_TORCH, BREWING_STAND;

    /**
     * Returns null for a name that no material has.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
