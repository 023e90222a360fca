/*
 * Immutable holder of a single message string, set once in the constructor.
 */
package com.belromex.inlife.model;

public class CarItemNum {
    public final String message;

    public CarItemNum(String message) {
        this.message = message;
    }
}
