package com.belromex.listener;

/**
 * Implemented by the after-sales detail screen: the operation popup hands it the row the user
 * tapped (add a message, modify the application, revoke it).
 */
public interface RefundOperationListener {
    void onAddLeaveMessage();

    void onModifyApply();

    void onRevokeApply();
}
