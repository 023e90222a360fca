package com.belromex.listener;

/**
 * Lets a fragment hand its result (a chosen address, red packet, ...) back to the screen that
 * opened it.
 */
public interface FragmentCallBack {
    void onFragmentBack(Object obj);
}
