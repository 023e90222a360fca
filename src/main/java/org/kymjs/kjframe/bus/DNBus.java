/*
 * Maps each registered object to its annotated methods, which are found once per class through the
 * superclass chain and then cached. A post made on the main thread is delivered before post
 * returns. A post from any other thread is queued on the main looper and reaches whoever is
 * registered when it runs. Delivery takes a snapshot of the registry and invokes each method whose
 * tag matches and whose parameters fit the data.
 */
package org.kymjs.kjframe.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers tagged posts to the {@link Subscribe} methods of the registered objects (the
 * KJActivity and SupportFragment bases register themselves). Methods run on the main thread.
 * A method without parameters is called for every post of its tag; a method with parameters
 * gets the posted data, or the elements of a posted Object[] one per parameter, and is left
 * out when the data does not fit its parameter types.
 */
public final class DNBus {

    private static final DNBus DEFAULT = new DNBus();

    /**
     * Keyed by identity, so subscribers that are equal() stay apart; registering an object again
     * replaces its list. Iteration order, and so call order, is not defined.
     */
    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();
    /**
     * One list per concrete class, shared by all its instances and never cleared.
     */
    private final Map<Class<?>, List<Method>> methodCache = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DNBus getDefault() {
        return DEFAULT;
    }

    /** Adds the object's {@link Subscribe} methods, those of its superclasses included. */
    public synchronized void register(Object subscriber) {
        List<Method> methods = findMethods(subscriber.getClass());
        if (!methods.isEmpty()) {
            // An object with no annotated methods is never stored, so unregistering it does
            // nothing.
            subscribers.put(subscriber, methods);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(String tag) {
        post(tag, null);
    }

    public void post(final String tag, final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(tag, data);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(tag, data);
                }
            });
        }
    }

    private void deliver(String tag, Object data) {
        Map<Object, List<Method>> targets;
        synchronized (this) {
            // The copy lets subscriber methods register or unregister during delivery without
            // disturbing this loop, and lets them run without the lock; an object unregistered
            // mid-delivery can still get this post.
            targets = new IdentityHashMap<>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> entry : targets.entrySet()) {
            for (Method method : entry.getValue()) {
                if (!method.getAnnotation(Subscribe.class).value().equals(tag)) {
                    continue;
                }
                Object[] args = arguments(method.getParameterTypes(), data);
                if (args == null) {
                    continue;
                }
                try {
                    method.invoke(entry.getKey(), args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // The subscriber's unchecked exception is rethrown unwrapped and a checked one
                    // is wrapped; either way the remaining methods miss this post.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }

    /** The arguments for a method with these parameter types, or null when the data won't fit. */
    private static Object[] arguments(Class<?>[] types, Object data) {
        if (types.length == 0) {
            return new Object[0];
        }
        // A posted Object[] is spread over the parameters unless the first parameter is an array,
        // which then takes the whole array; other data, null included, is a single value. E.g.
        // {"a", 5} for (String, int) gives "a" and 5, the boxed 5 matching Integer; for (String)
        // the 5 is dropped.
        Object[] values = data instanceof Object[] && !types[0].isArray()
                ? (Object[]) data : new Object[]{data};
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A missing value counts as null, which fits a reference parameter but not a
            // primitive, so the method is skipped.
            Object value = i < values.length ? values[i] : null;
            if (value == null ? types[i].isPrimitive() : !box(types[i]).isInstance(value)) {
                return null;
            }
            args[i] = value;
        }
        return args;
    }

    private static Class<?> box(Class<?> type) {
        // Primitives map to wrappers so isInstance can match boxed data; the last case takes char.
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private synchronized List<Method> findMethods(Class<?> cls) {
        List<Method> methods = methodCache.get(cls);
        if (methods == null) {
            methods = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                // Stops at framework classes, androidx included since those names share this
                // prefix.
                if (c.getName().startsWith("android")) {
                    break;
                }
                for (Method method : c.getDeclaredMethods()) {
                    String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                    // The seen signatures let a subclass's annotated override shadow the
                    // superclass method it overrides, since the subclass is visited first.
                    if (method.isAnnotationPresent(Subscribe.class) && !seen.contains(signature)) {
                        seen.add(signature);
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            methodCache.put(cls, methods);
        }
        return methods;
    }
}
