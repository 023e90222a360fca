package org.kymjs.kjframe.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the beans the managers answer with. Screens hand beans on through bundles, hence
 * Serializable. T names the bean type; HttpManager.resolveEntity builds beans through a Builder.
 */
public abstract class Entity<T> implements Serializable {

    /**
     * Builds a bean from the JSON object of a response.
     */
    public interface Builder<T> {
        T create(JSONObject jsonObject);
    }
}
