// Stand-in for Banner 1.4's image loader (com.youth.banner.loader.ImageLoader): the app subclasses
// it to put each banner image into the ImageView the banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** path is one element of the list given to Banner.setImages. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
