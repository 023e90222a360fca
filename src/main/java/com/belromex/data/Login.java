package com.belromex.data;

/**
 * The signed-in user's account as the start reads it (from the account answer): the user's
 * operation type, which the app uses as the user's push tag.
 */
public class Login {

    private String operationType;

    public String getOperationType() {
        return operationType;
    }
}
