// Stand-in for the Bukkit API: a section of a configuration over a map that keeps key order, read and
// written by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Null for the root.
     */
    public ConfigurationSection getParent() {
        return parent;
    }

    /**
     * The keys of this section only, in order.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? null : section.get(path.substring(dot + 1));
    }

    /**
     * A null value removes the key. A section or a map is stored as a new section holding its values.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
            if (section == null) {
                if (value == null) {
                    return;
                }
                section = createSection(path.substring(0, dot));
            }
            section.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof ConfigurationSection) {
            createSection(path).setValues(((ConfigurationSection) value).getValues());
        } else if (value instanceof Map) {
            createSection(path).setValues((Map<?, ?>) value);
        } else {
            map.put(path, value);
        }
    }

    /**
     * Makes an empty section at the path, in place of whatever was there.
     */
    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            String parentPath = path.substring(0, dot);
            ConfigurationSection section = getConfigurationSection(parentPath);
            if (section == null) {
                section = createSection(parentPath);
            }
            return section.createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(this, path);
        map.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path, double def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    /**
     * A new list on every call, empty when the value is not a list.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (item != null) {
                    list.add(item.toString());
                }
            }
        }
        return list;
    }

    /**
     * Keys become strings, so a YAML key 25 reads back as "25".
     */
    protected void setValues(Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            set(String.valueOf(entry.getKey()), entry.getValue());
        }
    }

    /**
     * The values as nested maps, for saving.
     */
    protected Map<String, Object> getValues() {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).getValues() : value);
        }
        return values;
    }
}
