// Stand-in for the Bukkit API: the particles the plugin shows.
package org.bukkit;

public enum Particle {
    SPELL_WITCH, SPELL_INSTANT, SPELL, FIREWORKS_SPARK, WATER_BUBBLE, BUBBLE_POP, CLOUD, FLAME, SOUL_FIRE_FLAME,
    SMOKE_NORMAL, ENCHANTMENT_TABLE
}
