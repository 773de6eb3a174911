package services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one registry of provider implementations: the app's start registers them, callers look
 * them up by their interface.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final Map<Class<?>, List<Object>> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * Registers an implementation of the type; one registered before of the same class is
     * replaced.
     */
    public synchronized <T> void register(Class<T> type, T impl) {
        List<Object> list = services.get(type);
        if (list == null) {
            list = new ArrayList<>();
            services.put(type, list);
        }
        list.removeIf(p -> p.getClass() == impl.getClass());
        list.add(impl);
    }

    /**
     * The first implementation registered for the type, null when none.
     */
    public synchronized <T> T getService(Class<T> type) {
        List<Object> list = services.get(type);
        return list == null || list.isEmpty() ? null : type.cast(list.get(0));
    }

    public <T> T getProvider(Class<T> type) {
        return getService(type);
    }

    /**
     * Every implementation registered for the type, an empty list when none.
     */
    public synchronized <T> List<T> getServices(Class<T> type) {
        List<T> all = new ArrayList<>();
        List<Object> list = services.get(type);
        if (list != null) {
            for (Object p : list) {
                all.add(type.cast(p));
            }
        }
        return all;
    }
}
