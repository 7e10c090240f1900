/*
 * Lazily makes and caches one instance per class through reflection; get is synchronized, so
 * concurrent first calls build a single instance.
 */
package com.ucweb.union.base.service;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's registry: one instance a class, made through its no-argument constructor, public or not
 */
public final class Services {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private Services() { }

    public static synchronized <T> T get(final Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                final Constructor<T> constructor = clazz.getDeclaredConstructor();
                // Lets a private constructor be used.
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (final ReflectiveOperationException e) {
                // Nothing is cached on failure, so a later get tries again.
                throw new IllegalStateException("Cannot make " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
