/*
 * Immutable wrapper around one message string, assigned only at construction time.
 */
package com.belromex.inlife.model;

public class CarSizeNum {
        public final String  message;

    public CarSizeNum(String message) {
        this.message = message;
    }
}
