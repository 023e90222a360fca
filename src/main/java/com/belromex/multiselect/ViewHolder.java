/*
 * Caches the views of one inflated list row and fills them with text, resources, bitmaps or local
 * image files. get inflates a new row when no recycled view is given. Otherwise it recovers the
 * holder stored in the recycled view's tag, so rows and holders stay paired one to one. Lookups by
 * id go through a per-holder cache, and the setters return the holder so calls can be chained.
 */
package com.belromex.multiselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.ImageLoader;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageScaleType;

public class ViewHolder
{
    private final SparseArray<View> mViews;
    private View mConvertView;
    private int  mPosition;
    
    private ImageLoader        mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
            int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // Storing the holder in the view's tag is what lets get recover it when the view is
        // recycled.
        mConvertView.setTag(this);
        
        // Each holder builds its own options: disk and memory caching, IN_SAMPLE_INT scaling, and
        // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        mOptions=new DisplayImageOptions.Builder().cacheOnDisc(true)
        		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        		.bitmapConfig(Bitmap.Config.RGB_565)
        		.cacheInMemory(true).build();
    }

    public static ViewHolder get(Context context, View convertView,
            ViewGroup parent, int layoutId, int position)
    {
        if (convertView == null)
        {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled view must have come from this class, or the cast of its tag fails. Only the
        // position is updated, and the cached views are reused.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

    public int getPosition()
    {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        // Found views are kept by id, so findViewById runs once per id per row. A lookup that
        // finds nothing stores null and is retried next time.
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId)
    {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap)
    {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }
    
    
    public ViewHolder setImageByUrl(int viewId, String url)
    {
        mImageLoader.displayImage("file://"+url, (ImageView) getView(viewId),
                mOptions);
        return this;
    }
}
