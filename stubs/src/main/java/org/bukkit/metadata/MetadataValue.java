// Stand-in for the Bukkit API: a value a plugin attaches to a player.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public interface MetadataValue {
    int asInt();

    JavaPlugin getOwningPlugin();
}
