package com.belromex.data;

import android.view.View;

/**
 * A picture waiting to be uploaded: its file path and the view that shows it (and its upload state).
 */
public class ImageMessage {
    public String url;
    public View view;
}
