package com.belromex.data;

/**
 * Answer of following or unfollowing a store: whether it worked and, when not, the error to show.
 */
public class StoreFavoriteResponse {

    private boolean result;
    private String error;

    public boolean isResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
