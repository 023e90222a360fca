// Stand-in for RxCache (io.rx_cache2.internal.RxCache), kept in memory: using(providers) implements
// a provider interface whose methods take (Observable<T> loader, DynamicKey, EvictDynamicKey) and
// return Observable<Reply<T>>. A reply is cached per method and key for its @LifeCache time; an
// evict or an expired reply runs the loader again.
package io.rx_cache2.internal;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RxCache {

    private final boolean useExpiredDataIfLoaderNotAvailable;
    /**
     * Replies live only in this map, so they are gone when the process ends, unlike RxCache, which
     * also keeps them on disk and has them after a restart.
     */
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private RxCache(Builder builder) {
        useExpiredDataIfLoaderNotAvailable = builder.useExpiredDataIfLoaderNotAvailable;
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : provide(method, args));
    }

    private Observable<Reply<Object>> provide(Method method, Object[] args) {
        Observable<Object> loader = null;
        Object key = "";
        boolean evict = false;
        for (Object arg : args) {
            if (arg instanceof Observable) {
                @SuppressWarnings("unchecked")
                Observable<Object> given = (Observable<Object>) arg;
                loader = given;
            } else if (arg instanceof DynamicKey) {
                key = ((DynamicKey) arg).getDynamicKey();
            } else if (arg instanceof EvictDynamicKey) {
                evict = ((EvictDynamicKey) arg).evict();
            }
        }
        LifeCache life = method.getAnnotation(LifeCache.class);
        long lifeMillis = life == null ? Long.MAX_VALUE : life.timeUnit().toMillis(life.duration());
        String name = method.getName() + "$" + key;
        Entry cached = entries.get(name);
        if (evict) {
            entries.remove(name);
        } else if (cached != null && System.currentTimeMillis() - cached.savedAt < lifeMillis) {
            return Observable.just(new Reply<>(cached.data));
        }
        Observable<Reply<Object>> loaded = loader.map(data -> {
            entries.put(name, new Entry(data));
            return new Reply<>(data);
        });
        if (useExpiredDataIfLoaderNotAvailable && cached != null && !evict) {
            return loaded.onErrorReturn(error -> new Reply<>(cached.data));
        }
        return loaded;
    }

    private static final class Entry {
        final Object data;
        final long savedAt = System.currentTimeMillis();

        Entry(Object data) {
            this.data = data;
        }
    }

    public static final class Builder {

        private boolean useExpiredDataIfLoaderNotAvailable;

        /** True answers with an expired reply when the loader fails. */
        public Builder useExpiredDataIfLoaderNotAvailable(boolean use) {
            useExpiredDataIfLoaderNotAvailable = use;
            return this;
        }

        public RxCache build() {
            return new RxCache(this);
        }
    }
}
