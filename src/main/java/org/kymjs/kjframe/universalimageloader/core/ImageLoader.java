package org.kymjs.kjframe.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import org.kymjs.kjframe.app.MyApplication;
import org.kymjs.kjframe.universalimageloader.core.assist.FailReason;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageScaleType;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;
import org.kymjs.kjframe.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures from http(s), file:// and content:// addresses, through Glide. Loads are not
 * tied to a screen's lifecycle; Glide's request for a view replaces the view's previous one.
 */
public class ImageLoader {
    private static ImageLoader instance;

    /** Used when a caller gives no options: cached in memory and on disk. */
    private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null);
    }

    /**
     * Shows the picture in the view, decoded at targetSize when one is given (else at the view's
     * size). Call on the main thread.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageSize targetSize) {
        if (imageView == null) {
            return;
        }
        DisplayImageOptions opts = options != null ? options : defaultOptions;
        Context context = imageView.getContext().getApplicationContext();
        RequestOptions request = toRequestOptions(opts, targetSize);
        Glide.with(context).load(model(uri)).apply(request).into(imageView);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, listener);
    }

    /**
     * Loads the picture as a bitmap, at targetSize when one is given (else at its own size), and
     * hands it to the listener. Call on the main thread.
     */
    public void loadImage(final String uri, ImageSize targetSize, final ImageLoadingListener listener) {
        RequestBuilder<Bitmap> builder = Glide.with(MyApplication.gainContext()).asBitmap()
                .load(model(uri)).apply(toRequestOptions(defaultOptions, targetSize))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingFailed(uri, null, new FailReason(e));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        if (listener != null) {
            listener.onLoadingStarted(uri, null);
        }
        builder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadingComplete(uri, null, resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadingCancelled(uri, null);
                }
            }
        });
    }

    /**
     * Loads the picture and waits for it; null when it cannot be loaded. Blocks, so call it off
     * the main thread.
     */
    public Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        DisplayImageOptions opts = options != null ? options : defaultOptions;
        try {
            return Glide.with(MyApplication.gainContext()).asBitmap().load(model(uri))
                    .apply(toRequestOptions(opts, null)).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cache of decoded pictures, as Glide holds it; see
     * {@link org.kymjs.kjframe.universalimageloader.utils.MemoryCacheUtils}.
     */
    public Glide getMemoryCache() {
        return Glide.get(MyApplication.gainContext());
    }

    /** An empty address loads nothing, so the empty-address picture is shown. */
    private static Object model(String uri) {
        return TextUtils.isEmpty(uri) ? null : uri;
    }

    private static RequestOptions toRequestOptions(DisplayImageOptions opts, ImageSize targetSize) {
        RequestOptions request = new RequestOptions()
                .skipMemoryCache(!opts.cacheInMemory)
                .diskCacheStrategy(opts.cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .format(opts.bitmapConfig == Bitmap.Config.RGB_565
                        ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
        if (opts.stubImageRes != 0) {
            request = request.placeholder(opts.stubImageRes);
        }
        if (opts.emptyUriImageRes != 0) {
            request = request.fallback(opts.emptyUriImageRes);
        }
        if (opts.failImageRes != 0) {
            request = request.error(opts.failImageRes);
        }
        if (opts.imageScaleType == ImageScaleType.IN_SAMPLE_INT) {
            request = request.downsample(DownsampleStrategy.AT_LEAST);
        }
        if (opts.cornerRadiusPx > 0) {
            request = request.transform(new RoundedCorners(opts.cornerRadiusPx));
        }
        if (targetSize != null && targetSize.getWidth() > 0 && targetSize.getHeight() > 0) {
            request = request.override(targetSize.getWidth(), targetSize.getHeight());
        }
        return request;
    }
}
