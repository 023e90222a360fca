/*
 * Shows the image files of one directory as a grid, loading each from disk with an overlaid
 * selection icon. The chosen images are kept as full paths (directory + "/" + name) in the public
 * mSelectedImage list, which callers can read or replace. At most maxNum minus imageNum images can
 * be chosen. Tapping the icon toggles selection against that limit. Tapping the picture opens
 * PhotoImageActivity with the file URL, the position and whether that image is already chosen.
 */
package com.belromex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.R;
import com.belromex.activity.PhotoImageActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.tools.ToolImage;
import org.kymjs.kjframe.universalimageloader.core.DisplayImageOptions;
import org.kymjs.kjframe.universalimageloader.core.assist.ImageSize;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.MyViewHolder>
{

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView itemImage;
        ImageView selectIcon;

        public MyViewHolder(View view)
        {
            super(view);
            itemImage = (ImageView) view.findViewById(R.id.id_item_image);
            selectIcon = (ImageView) view.findViewById(R.id.id_item_select);
        }
    }

    /**
     * Count of images already taken elsewhere, subtracted from maxNum to get the room left. For
     * example maxNum 9 and imageNum 3 allow 6 more selections.
     */
    private int imageNum;
    private Activity context;
    private int maxNum;
    /**
     * A null datas keeps the empty list from the field initializer, so getItemCount returns 0
     * rather than throwing.
     */
    public SelectPhotoAdapter(ArrayList<String> datas, Activity context, String mDirPath, int imageNum,int maxNum) {
        if(datas != null)
        {
            mDatas = datas;
        }
        this.mDirPath = mDirPath;
        this.context = context;
        this.imageNum = imageNum;
        this.maxNum = maxNum;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    private ArrayList<String> mDatas = new ArrayList<>();

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
    .cacheOnDisc(true)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .cacheInMemory(true).build();

    private String mDirPath;
    /**
     * Entries are full paths, not the bare names held in mDatas. setSelectedImage swaps in the
     * caller's list object, so both sides then see the same additions and removals.
     */
    public List<String> mSelectedImage = new LinkedList<String>();

    /**
     * Only changes the limit used by later clicks; rows already bound are not refreshed.
     */
    public void setImageNum(int imageNum) { this.imageNum = imageNum; }
    public void setSelectedImage(List<String> selectImage)
    {
        mSelectedImage = selectImage;
    }

    @Override
    public void onBindViewHolder(SelectPhotoAdapter.MyViewHolder holder, final int position)
    {
        final  String path = mDatas.get(position);
        // Holders are recycled, so the placeholder and icon are reset before the asynchronous
        // load, so a previous row's picture does not linger.
        holder.itemImage.setImageResource(R.mipmap.pic_zhanwei);
        holder.selectIcon.setImageResource(R.mipmap.picture_unselected);

        // Requests a 200x200 target with RGB_565, which uses 2 bytes per pixel instead of
        // ARGB_8888's 4, with memory and disk caching.
        ToolImage.getImageLoader().displayImage("file://" + mDirPath + "/" + path, holder.itemImage,mOptions,new ImageSize(200,200));

        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + path)) {
                    mSelectedImage.remove(mDirPath + "/" + path);
                    holder.selectIcon.setImageResource(R.mipmap.picture_unselected);
                }
                //未选择该图片
                else {

                    // With maxNum 9, imageNum 3 and six paths chosen, 6 >= 6, so a toast naming
                    // the limit 6 is shown and nothing is added. If imageNum reaches maxNum the
                    // limit is zero or negative and every add is refused.
                    if (mSelectedImage.size() >= (maxNum - imageNum)) {
                        ToastUtils.showMessage(context, "最多只能选择" + (maxNum - imageNum) + "张图片");
                        return;
                    }
                        mSelectedImage.add(mDirPath + "/" + path);
                        holder.selectIcon.setImageResource(R.mipmap.pictures_selected);


                }
            }
        });

        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                boolean isSelect = mSelectedImage.contains(mDirPath + "/" + path);
                // The same limit check runs before the preview opens, so once the list is full no
                // picture opens, whether or not it is chosen.
                if (mSelectedImage.size() >= (maxNum - imageNum)) {
                    ToastUtils.showMessage(context, "最多只能选择" + (maxNum - imageNum) + "张图片");
                    return;
                }
                else
                {
                    PhotoImageActivity.albumtoActivity("file://" + mDirPath + "/" + path,position,isSelect,context);
                }
            }
        });



        // Sets the icon from the current membership so a recycled row reflects this path's state,
        // not the previous one's.
        if(mSelectedImage.contains(mDirPath + "/" + path ))
        {
            {
                holder.selectIcon.setImageResource(R.mipmap.pictures_selected);
            }
        }
        else
        {
            {
                holder.selectIcon.setImageResource(R.mipmap.picture_unselected);
            }
        }
    }

    @Override
    public SelectPhotoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without attaching; RecyclerView adds the view itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                context).inflate(R.layout.grid_item, parent,
                false));

        return holder;
    }
}
