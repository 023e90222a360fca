/*
 * Immutable holder for a single message string, fixed at construction time.
 */
package com.belromex.inlife.model;

public class MapCarItemNum {
    public final String message;

    public MapCarItemNum(String message) {
        this.message = message;
    }
}
