/*
 * Parsing entry points that take the whole JSON string, without a member name, and may throw.
 */
package org.kymjs.kjframe.data;

import java.util.List;

public interface IResolverManager {

    public <T> JsonResult<List<T>> parserArray(String json, Class<T> clazz)
            throws Exception;

    public <T> JsonResult<T> parserObject(String json, Class<T> clazz)
            throws Exception;

}
