// Stand-in for the server API's ServicesManager, written from MenuX's calls; not the real server API.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * One provider per service class; a later registration replaces the earlier one.
 */
public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    /**
     * Null when nothing provides the service.
     */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
