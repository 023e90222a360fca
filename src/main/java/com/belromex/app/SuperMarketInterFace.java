package com.belromex.app;

/**
 * A home tab page that shows the unread message count: the home screen asks it to update the
 * count when its tab is tapped.
 */
public interface SuperMarketInterFace {

    void updateNewMessage();
}
