package com.belromex.listener;

import android.view.View;

/**
 * Implemented by the screens that own a cart badge: a list asks it to add the goods named by key,
 * with startView the view the add-to-cart animation flies from.
 */
public interface AddToCartListener {
    void onAdd(String key, View startView);
}
