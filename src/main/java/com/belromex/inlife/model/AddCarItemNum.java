/*
 * Immutable holder of one message string, fixed when the object is built.
 */
package com.belromex.inlife.model;

public class AddCarItemNum {
    public final String message;

    public AddCarItemNum(String message) {
        this.message = message;
    }
}
