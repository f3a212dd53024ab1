package org.talend.dataprofiler.datamart;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

/**
 * Finds the implementation of a service interface among the providers on the class path
 * (META-INF/services), and keeps the one found.
 */
public final class DatamartServiceRegister {

    private static final DatamartServiceRegister INSTANCE = new DatamartServiceRegister();

    private final Map<Class<?>, Optional<?>> services = new HashMap<>();

    private DatamartServiceRegister() {
    }

    public static DatamartServiceRegister getDefault() {
        return INSTANCE;
    }

    public boolean isServiceRegistered(Class<?> serviceClass) {
        return find(serviceClass).isPresent();
    }

    public <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(find(serviceClass).orElse(null));
    }

    private synchronized Optional<?> find(Class<?> serviceClass) {
        return services.computeIfAbsent(serviceClass, c -> ServiceLoader.load(c).findFirst());
    }
}
