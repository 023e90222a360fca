/*
 * Hands JSON parsing to whichever IResolver it was built with, and offers a shared instance that
 * uses GsonResolver. The two-argument methods pass a null note, so the whole string is parsed
 * rather than one named member.
 */
package org.kymjs.kjframe.data;

import java.util.List;

public class DataResolverManager implements IResolverManager {
    private IResolver resolver;

    /**
     * The holder class is initialised only when getInstance first reads it, so the shared
     * GsonResolver-backed instance is created lazily and only once.
     */
    private static class SingletonHolder {
        public static final DataResolverManager INSTANCE = new DataResolverManager(
                new GsonResolver());
    }

    public DataResolverManager(IResolver resolver) {
        this.resolver = resolver;
    }

    public static final DataResolverManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public <T> JsonResult<List<T>> parserArray(String json, Class<T> clazz)
            throws Exception {
        return parserArray(json, null, clazz);
    }

    @Override
    public <T> JsonResult<T> parserObject(String json, Class<T> clazz)
            throws Exception {
        return parserObject(json, null, clazz);
    }

    public <T> JsonResult<List<T>> parserArray(String json, String note,
                                               Class<T> clazz) throws Exception {
        return resolver.parserArray(json, note, clazz);
    }

    public <T> JsonResult<T> parserObject(String json, String note,
                                          Class<T> clazz) throws Exception {
        return resolver.parserObject(json, note, clazz);
    }


}
