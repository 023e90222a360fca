/*
 * Immutable object carrying one message string, set once and never changed.
 */
package com.belromex.inlife.model;

public class CarUpdate {
    public final String message;

    public CarUpdate(String message) {
        this.message = message;
    }
}
