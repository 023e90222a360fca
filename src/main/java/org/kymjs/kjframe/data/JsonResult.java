/*
 * Serializable envelope for a parsed response: string status fields, boolean flags and a generic
 * data payload.
 */
package org.kymjs.kjframe.data;

import java.io.Serializable;

public class JsonResult<T> implements Serializable {
    private static JsonResult info;
    public String code;
    public String success;
    public String message;
    public T data;

    public boolean succeed;
    public boolean failed;

}
