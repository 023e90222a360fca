package com.belromex.tools;

import android.content.Context;
import android.widget.ImageView;

import com.belromex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images with Glide through a small builder:
 * {@code ImageUtil.loader(url).imageView(iv).isCenterCrop(true).into(context)}. Without an image
 * view the image goes to the {@link #target(Target)} given, as a Drawable or, after
 * {@link #asBitmap()}, as a Bitmap.
 */
public class ImageUtil {

    private final String url;
    private ImageView imageView;
    private Target<?> target;
    private boolean centerCrop;
    private boolean crossFade;
    private boolean circle;
    private boolean bitmap;
    private int placeholder;
    private int errorPic;

    private ImageUtil(String url, int placeholder) {
        this.url = url;
        this.placeholder = placeholder;
        this.errorPic = placeholder;
    }

    /** A load that shows the default placeholder until the image arrives or when it fails. */
    public static ImageUtil loader(String url) {
        return new ImageUtil(url, R.drawable.shared_image_placeholder);
    }

    /** A load with no placeholder. */
    public static ImageUtil loaderNoPlaceHolder(String url) {
        return new ImageUtil(url, 0);
    }

    public ImageUtil imageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageUtil target(Target<?> target) {
        this.target = target;
        return this;
    }

    public ImageUtil isCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    public ImageUtil isCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    public ImageUtil isCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public ImageUtil placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageUtil errorPic(int errorPic) {
        this.errorPic = errorPic;
        return this;
    }

    /** Deliver a Bitmap to the target instead of a Drawable. */
    public ImageUtil asBitmap() {
        this.bitmap = true;
        return this;
    }

    /** Starts the load, bound to the context's lifecycle. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void into(Context context) {
        if (context == null || (imageView == null && target == null)) {
            return;
        }
        RequestManager manager = Glide.with(context);
        RequestBuilder builder = bitmap ? manager.asBitmap().load(url) : manager.load(url);
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (errorPic != 0) {
            options = options.error(errorPic);
        }
        if (circle) {
            options = options.transform(new CircleCrop());
        } else if (centerCrop) {
            options = options.centerCrop();
        }
        builder = builder.apply(options);
        if (crossFade && !bitmap) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (imageView != null) {
            builder.into(imageView);
        } else {
            builder.into((Target) target);
        }
    }
}
