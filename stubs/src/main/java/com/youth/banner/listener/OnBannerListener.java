// Stand-in for Banner 1.4's click listener (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position: index of the clicked image in the list given to setImages. */
    void OnBannerClick(int position);
}
