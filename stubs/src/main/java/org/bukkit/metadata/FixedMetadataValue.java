// Stand-in for the Bukkit API: a metadata value that does not change.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
    private final JavaPlugin owningPlugin;
    private final Object value;

    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
        this.owningPlugin = owningPlugin;
        this.value = value;
    }

    @Override
    public int asInt() {
        // A string that is not a number throws here, where Bukkit gives 0.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    @Override
    public JavaPlugin getOwningPlugin() {
        return owningPlugin;
    }
}
