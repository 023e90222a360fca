package com.belromex.widget.inLifeIndictor;

import android.content.Context;

/**
 * Supplies a {@link CommonNavigator} with its tab titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title view of tab index; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator view (a View), or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
