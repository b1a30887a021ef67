// Stand-in for the Bukkit API: service providers by the type they serve.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    /**
     * Null when nothing serves the type.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
