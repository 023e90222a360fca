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
import kotlin.math.min

class InLifeRefundPicListAdapter(val mContext: Context, private val selectImageUploadListener: Companion.SelectImageUploadListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var datas = arrayListOf<NewImageMessage>()
    var inflater: LayoutInflater = LayoutInflater.from(mContext)


    init {
        // Because ids are not stable, RecyclerView cannot match tiles by id after
        // notifyDataSetChanged and rebinds all of them; the tag check below keeps unchanged images
        // from being loaded again.
        setHasStableIds(false)
    }

    /**
     * Returns the adapter's live list, not a copy.
     */
    fun getData(): ArrayList<NewImageMessage> {
        return datas
    }


    /**
     * The extra slot is the add tile, and the count is capped at six. For example, 3 images give 4
     * tiles; 5 or 6 images give 6 tiles, and with 6 images no slot is left for the add tile.
     */
    override fun getItemCount(): Int = min(datas.size + 1, 6)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as Holder
        // This runs for every image tile (any position except the trailing add slot) while the
        // list holds no more than ten entries.
        if (datas.size > 0 && position != datas.size && datas.size <= 10) {
            itemHolder.ivMinus.visibility = View.VISIBLE
            if (datas[position].upLoadStatus == 0) {
                itemHolder.progressbar2.visibility = View.VISIBLE
                itemHolder.tvRetry.visibility = View.GONE
            } else if (datas[position].upLoadStatus == 1) {
                itemHolder.progressbar2.visibility = View.GONE
                itemHolder.tvRetry.visibility = View.VISIBLE
            } else if (datas[position].upLoadStatus == 2) {
                itemHolder.progressbar2.visibility = View.GONE
                itemHolder.tvRetry.visibility = View.GONE
            } else {
                itemHolder.tvRetry.visibility = View.GONE
                itemHolder.progressbar2.visibility = View.GONE
            }
        }
        // This is the add tile: the only tile when the list is empty, or the slot just past the
        // last image.
        if (datas.size == 0 || datas.size > 0 && position == datas.size && datas.size < 10) {
            itemHolder.ivImage.setImageResource(R.mipmap.add_image_icon)
            itemHolder.ivImage.setTag(R.id.rcy_fragment_tc, "-1")
            itemHolder.progressbar2.visibility = View.GONE
            itemHolder.tvRetry.visibility = View.GONE
            itemHolder.ivMinus.visibility = View.GONE
        } else {
            val tag = itemHolder.ivImage.getTag(R.id.rcy_fragment_tc)
            // The image is loaded only when the tile does not already show this exact path, so a
            // recycled tile rebinding the same image does not request it again.
            if (tag == null || tag != "file://${datas[position].imageUrl}") {
                if (datas[position].upLoadStatus == 2) {
                    ImageUtil.loader(datas[position].imageUrl)
                            .errorPic(R.mipmap.pic_zhanwei)
                            .imageView(itemHolder.ivImage)
                            .into(mContext)
                } else {
                    Picasso.with(mContext).load("file://${datas[position].imageUrl}")
                            .error(R.mipmap.pic_zhanwei)
                            .into(itemHolder.ivImage)
                }

            }
            itemHolder.ivImage.setTag(R.id.rcy_fragment_tc, "file://${datas[position].imageUrl}")
        }
        // The words on the add tile and the remove mark show with them.
        itemHolder.itemView.findViewById<View>(R.id.tv_iv_minus_word).visibility = itemHolder.ivMinus.visibility
        itemHolder.itemView.findViewById<View>(R.id.tv_iv_image_word).visibility =
            if (itemHolder.ivImage.getTag(R.id.rcy_fragment_tc) == "-1") View.VISIBLE else View.GONE
        // Image tiles open the preview only after their upload has finished (status 2); taps while
        // uploading or after a failure do nothing.
        itemHolder.ivImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (itemHolder.ivImage.getTag(R.id.rcy_fragment_tc) != "-1") {
                    // 预览图片
                    if (datas[position].upLoadStatus == 2) {
                        selectImageUploadListener.onScanImageListener(position)
                    }
                } else {
                    // 添加图片
                    selectImageUploadListener.onAddClickListener(position)
                }
            }
        })
        // The remove and retry buttons pass the bound position together with the live list, and
        // the listener acts on that list.
        itemHolder.ivMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectImageUploadListener.onRemoveClickListener(position, datas)
            }
        })
        itemHolder.tvRetry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                selectImageUploadListener.onRetryClickListener(position, datas)
            }
        })
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(inflater!!.inflate(R.layout.inlife_choose_pic_list_item, parent, false))
    }


    companion object {
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val flyImage: FrameLayout = itemView.findViewById(R.id.fly_image)
            val progressbar2: ProgressBar = itemView.findViewById(com.belromex.inlife.R.id.progressbar)
            val ivImage: ImageView = itemView.findViewById(com.belromex.inlife.R.id.iv_image)
            val tvRetry: TextView = itemView.findViewById(R.id.tv_retry)
            val ivMinus: ImageView = itemView.findViewById(R.id.iv_minus)
        }

        interface SelectImageUploadListener {

            fun onAddClickListener(position: Int)

            fun onScanImageListener(position: Int)

            fun onRemoveClickListener(position: Int, imgUrls: ArrayList<NewImageMessage>)

            fun onRetryClickListener(position: Int, data: ArrayList<NewImageMessage>)
        }
    }

    /**
     * The caller's list becomes the backing list without copying, and a null argument throws a
     * NullPointerException at the !!.
     */
    fun setData(data: ArrayList<NewImageMessage>?) {
        datas = data!!
        notifyDataSetChanged()
    }
}
