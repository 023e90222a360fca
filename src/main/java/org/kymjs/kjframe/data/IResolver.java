/*
 * Contract for parsing JSON, or one named member of it, into a JsonResult holding a list or one
 * object.
 */
package org.kymjs.kjframe.data;

import java.util.List;

public interface IResolver {

    public <T> JsonResult<List<T>> parserArray(String json, String note,
                                               Class<T> clazz);

    public <T> JsonResult<T> parserObject(String json, String note,
                                          Class<T> clazz);
}
