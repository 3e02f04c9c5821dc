// Stand-in for the Bukkit API (stubs/): the providers of services, one for each service type.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        // Unlike Bukkit, which keeps every provider ranked by priority, this replaces the previous
        // one.
        registrations.put(service, new RegisteredServiceProvider<>(provider));
    }

    public void unregister(Object provider) {
        registrations.values().removeIf(registration -> registration.getProvider() == provider);
    }

    /** The provider of the service, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
