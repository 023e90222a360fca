/*
 * Shows up to five picture tiles for choosing and uploading images: one tile per entry in the list
 * given to setData, then an add tile while there are fewer than five entries. onBindViewHolder
 * decides for each position whether to draw an image tile or the add tile. It shows each image's
 * upload state with a progress bar or a retry label. Taps on the image, the remove mark and the
 * retry label go to the SelectImageUploadListener. The list is held by reference, so the caller's
 * list, datas and the list passed back in the remove and retry callbacks are the same object.
 */
package com.belromex.inlife.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belromex.R
import com.belromex.inlife.model.NewImageMessage
import com.belromex.tools.ImageUtil

class InLifeChoosePicListAdapter(val mContext: Context,private val selectImageUploadListener: SelectImageUploadListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var datas: ArrayList<NewImageMessage> = ArrayList()

    /**
     * Returns the same list object as datas, not a copy.
     */
    val data: ArrayList<NewImageMessage>
        get() = datas

    var inflater: LayoutInflater = LayoutInflater.from(mContext)

    init {
        this.setHasStableIds(false)
    }

    override fun getItemCount(): Int {
        // Adds one slot for the add tile and caps the total at five. For example, 3 images give 4
        // slots, the last being the add tile, and 4 images give 5. Five or more images also give 5
        // slots, so only the first five images show and there is no add tile.
        return Math.min((datas.size+1),5)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as Holder
        // Only image slots get the remove mark. An upLoadStatus of 0 shows the progress bar, 1
        // shows the retry label, and 2 or any other value hides both.
        if (datas.size > 0 && position != datas.size && datas.size <= 10) {
            itemHolder.ivMinus.visibility = View.VISIBLE
            if (datas.get(position).upLoadStatus == 0) {
                itemHolder.progressbar2.visibility = View.VISIBLE
                itemHolder.tvRetry.visibility = View.GONE
            } else if (datas.get(position).upLoadStatus == 1) {
                itemHolder.progressbar2.visibility = View.GONE
                itemHolder.tvRetry.visibility = View.VISIBLE
            } else if (datas.get(position).upLoadStatus == 2) {
                itemHolder.progressbar2.visibility = View.GONE
                itemHolder.tvRetry.visibility = View.GONE
            } else {
                itemHolder.tvRetry.visibility = View.GONE
                itemHolder.progressbar2.visibility = View.GONE
            }
        }


        // Once size is non-zero the datas.size<=0 test is always false, so this branch picks image
        // slots, whose position is below the list size. Position equals size only on the trailing
        // add tile, because positions stop at four. Example: with 3 images, position 3 goes to the
        // else branch.
        if(datas.size !=0&& (datas.size<=0||position != datas.size || datas.size >=10)){
            val tag: Any? =itemHolder.ivImage.getTag(R.id.rcy_fragment_tc)

            // The tag holds the last path bound to this view, so a recycled view that already
            // shows the same image is not loaded again.
            if (tag == null || tag != "file://" + datas.get(position).imageUrl  ) {
                // Status 2 loads imageUrl through ImageUtil without the file prefix. Other
                // statuses load it as a local file with Picasso. Both show the placeholder on
                // error.
                if (datas.get(position).upLoadStatus == 2) {
                    ImageUtil.loader(datas.get(position).imageUrl).errorPic(R.mipmap.pic_zhanwei).imageView(itemHolder.ivImage).into(mContext)
                } else {
                    Picasso.with(mContext).load("file://" + datas.get(position).imageUrl).error(R.mipmap.pic_zhanwei).into(itemHolder.ivImage)
                }
            }

            itemHolder.ivImage.setTag(R.id.rcy_fragment_tc, "file://" + datas.get(position).imageUrl)


        }else{
            // The tag "-1" marks this view as the add tile; the click listener and the word label
            // below test for it.
            itemHolder.ivImage.setImageResource(R.mipmap.add_image_icon)
            itemHolder.ivImage.setTag(R.id.rcy_fragment_tc,"-1")
            itemHolder.progressbar2.visibility=View.GONE
            itemHolder.tvRetry.visibility=View.GONE
            itemHolder.ivMinus.visibility=View.GONE
        }

        // The words on the add tile and the remove mark show with them.
        itemHolder.itemView.findViewById<View>(R.id.tv_iv_minus_word).visibility = itemHolder.ivMinus.visibility
        itemHolder.itemView.findViewById<View>(R.id.tv_iv_image_word).visibility =
            if (itemHolder.ivImage.getTag(R.id.rcy_fragment_tc) == "-1") View.VISIBLE else View.GONE
        // Listeners are set again on each bind and capture the position from that bind and the
        // current list.
        itemHolder.ivImage.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Image tiles pass on taps only when upLoadStatus is 2, so taps on tiles that are
                // still uploading or have failed do nothing.
                if (itemHolder.ivImage.getTag(R.id.rcy_fragment_tc) != "-1") {
                    if (datas.get(position).upLoadStatus == 2){

                        selectImageUploadListener.onScanImageListener(position)
                    }
                } else {

                    selectImageUploadListener.onAddClickListener(position)
                }
            }

        })
        itemHolder.ivMinus.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Hands over the whole list so the listener can change it; the adapter does not
                // refresh itself here.
                selectImageUploadListener.onRemoveClickListener(position,datas)
            }

        })
        itemHolder.tvRetry.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                selectImageUploadListener.onRetryClickListener(position,datas)
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, while the parent still supplies
        // layout params.
        val view = inflater.inflate(R.layout.inlife_choose_pic_list_item, parent, false)

        return Holder(view)
    }

    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val flyImage: FrameLayout =itemView.findViewById(R.id.fly_image) as FrameLayout;
            val progressbar2: ProgressBar =itemView.findViewById(com.belromex.inlife.R.id.progressbar) as ProgressBar
            val ivImage: ImageView =itemView.findViewById(com.belromex.inlife.R.id.iv_image) as ImageView;
            val tvRetry:TextView =itemView.findViewById(R.id.tv_retry)as TextView
            val ivMinus:ImageView=itemView.findViewById(R.id.iv_minus)as ImageView
        }

        interface SelectImageUploadListener {
            fun onAddClickListener(position: Int)
            fun onScanImageListener(position: Int)
            fun onRetryClickListener(position: Int, data:ArrayList<NewImageMessage>)
            fun onRemoveClickListener(position: Int, imgUrls:ArrayList<NewImageMessage>)
        }
    }


    fun setData(data: ArrayList<NewImageMessage>?) {
        // A null argument throws here. The list is kept by reference, not copied, and every row is
        // rebound.
        datas = data!!
        notifyDataSetChanged()
    }
}
