/*
 * Lazily creates and caches one instance per class name, using a bound implementation class when
 * one is registered and otherwise the named class itself, built through its public no-argument
 * constructor. Bindings must be made before the first get for a type, because a cached instance is
 * returned whatever mappings are added later.
 */
package com.torradex.actioncards.feed.lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

    private final static Map<String, Object> serviceInstances = new HashMap<>();
    private final static Map<String, Class> implMappings = new HashMap<>();

    public static synchronized void bindImplementations(Map<Class, Class> map) {
        for (Map.Entry<Class, Class> entry : map.entrySet()) {
            // Keys are class names, and an existing binding is kept, so the first mapping bound
            // for a given type wins.
            if (!implMappings.containsKey(entry.getKey().getName())) {
                implMappings.put(entry.getKey().getName(), entry.getValue());
            }
        }
    }

    public static synchronized <T> T get(Class<T> type) {
        return (T) getService(type.getName());
    }

    private static synchronized Object getService(String key) {
        Object service = serviceInstances.get(key);
        if (service != null) {
            return service;
        }

        Class<?> clazz;
        try {
            if (implMappings.containsKey(key)) {
                clazz = implMappings.get(key);
            } else {
                clazz = Class.forName(key);
            }
            Constructor constructor = clazz.getConstructor();
            service = constructor.newInstance();
            // Cached under the requested name, not the implementation's name.
            serviceInstances.put(key, service);
            return service;
        } catch (InvocationTargetException ite) {
            throw new IllegalArgumentException("Requested service class was not found, Error: " + ite.getTargetException().getMessage() + " for class: " + key);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not instantiate service class: " + key + ", Error: " + e.getMessage());
        }
    }

}
