/*
 * Feeds a welcome-mall screen's RecyclerView from a WelcomeMallChangeVersionInfo response by
 * flattening it into WelcomeMallCustomData rows whose type picks the row layout: 1 for an image
 * carousel, 2 for a nested store list and 0 for an empty layout. upData builds or extends that row
 * list and refreshes the whole adapter, and onCreateViewHolder and onBindViewHolder then dispatch
 * on each row's type. The carousel holder stores its Banner in the adapter-level banner field when
 * it is created, and stopBanner releases and clears that field. The store-list holder hosts a
 * second adapter plus a decoration that puts a coloured gap above its first store.
 */
package com.belromex.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.loader.ImageLoader
import com.belromex.R
import com.belromex.bean.WelcomeMallChangeVersionInfo
import com.belromex.bean.WelcomeMallCustomData
import com.belromex.manager.IntentManager
import com.belromex.multiselect.BaseViewHolder
import com.belromex.tools.DensityUtil
import com.belromex.tools.ImageUtil

class WelcomeMallChangeVersionAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Rows in display order; after a refresh the carousel row, when present, comes first, followed
     * by the store row or a blank row.
     */
    var datas: MutableList<WelcomeMallCustomData> = ArrayList()
    /**
     * Shared by all holders: the most recently created carousel holder writes it, and after
     * stopBanner nulls it every banner?. call does nothing.
     */
    private var banner :Banner? = null

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].type
    }

    /**
     * Row types other than 1 and 2 bind nothing, so an empty row just shows its inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when (itemType) {
            1 ->{
                (holder as WelcomeMallChangeVersionLunBoHolder).bindData(datas[position].lunBoItems)
            }
            2 ->{
                (holder as WelcomeMallChangeVersionListHolder).bindData(datas[position].pageListBeanList)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            0 ->{
                val view = mInflater.inflate(R.layout.mall_doods_list_empty, parent,
                    false)
                holder = EmptyHolder(view)
            }
            1 ->{
                val view = mInflater.inflate(R.layout.welcome_mall_change_version_lunbo, parent, false)
                holder = WelcomeMallChangeVersionLunBoHolder(view)
            }
            2 ->{
                val view = mInflater.inflate(R.layout.welcome_mall_change_version_list, parent, false)
                holder = WelcomeMallChangeVersionListHolder(view)
            }
        }

        // A viewType other than 0, 1 or 2 leaves holder null, and the !! then throws.
        return holder!!
    }

    /**
     * With isLoadMore false the rows are rebuilt from scratch; with true only the store list
     * grows. For example, a refresh with 3 carousel items and 5 stores gives rows [type 1, type
     * 2], and a later load-more with 4 stores makes the type 2 row hold 9 stores.
     */
    fun upData(data: WelcomeMallChangeVersionInfo,isLoadMore:Boolean){
        if (isLoadMore){
            // Appends only to the first type 2 row; the inner store adapter keeps the list it was
            // handed, so the added stores show once notifyDataSetChanged rebinds that row.
            if(data.storePage!!.list.size >0){
                for( data2 in datas){
                    if (data2.type == 2){
                        data2.pageListBeanList!!.addAll(data.storePage!!.list)
                        break
                    }

                }
            }
            notifyDataSetChanged()

        }else{
            datas.clear()
            // Both data.data.valueList and storePage must be non-null here, or the !! throws.
            if (data.data!!.valueList!!.size > 0){
                val data2 = WelcomeMallCustomData()
                data2.type = 1
                data2.lunBoItems = data.data!!.valueList
                datas.add(data2)
            }
            if(data.storePage!!.list.size >0){
                val data2 = WelcomeMallCustomData()
                data2.type = 2
                data2.pageListBeanList = data.storePage!!.list
                datas.add(data2)
            }else{
                // Keeps one row on screen when there are no stores; this row is added without its
                // type being set.
                datas.add(WelcomeMallCustomData())
            }
            notifyDataSetChanged()
        }
    }

    inner class WelcomeMallChangeVersionLunBoHolder(itemView:View) :BaseViewHolder<List<WelcomeMallChangeVersionInfo.LunBoBean.LunBoItem>>(itemView){

        /**
         * Written to the adapter-level field so that stopBanner can reach this banner later.
         */
        init {
            banner = itemView.findViewById(R.id.banner)
        }

        override fun bindData(data: List<WelcomeMallChangeVersionInfo.LunBoBean.LunBoItem>?) {
            if (data != null && data.isNotEmpty()){
                val pics = ArrayList<String>()
                // Filtered by the same null-pic rule as pics below, so a banner position indexes
                // the same item in both lists: for items [A, B without pic, C], pics is [A, C] and
                // a click at position 1 opens C.
                val shown = data.filter { it?.pic != null }
                for (item in data){
                   item?.pic?.let { pics.add(it) }
                }
                banner?.isAutoPlay(false)
                banner?.setIndicatorGravity(BannerConfig.CENTER)
                banner?.setImages(pics) //设置图片资源
                banner?.setDelayTime(4000)
                // Each page's path is one of the pic strings, loaded into that page's ImageView
                // through ImageUtil.
                banner?.setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        val imageUrl = path.toString()
                        ImageUtil.loader(imageUrl)
                            .imageView(imageView).into(mContext)
                    }
                })
                banner?.start()
                banner?.setOnBannerListener { position ->
                    val item = shown.getOrNull(position)
                    IntentManager.goToIntent(mContext,item?.type,item?.id,item?.title)
                }
            }
        }
    }

    inner class WelcomeMallChangeVersionListHolder(itemView: View) :BaseViewHolder<List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>>(itemView){
        val recycleView: RecyclerView? = itemView.findViewById(R.id.recycleView)
        val itemAdapter:WelcomeMallChangeVersionListItemAdapter
        /**
         * The inner adapter, layout manager and decoration are set up once per holder at creation,
         * so bindData only swaps in data.
         */
        init {
            itemAdapter = WelcomeMallChangeVersionListItemAdapter(mContext)
            recycleView?.layoutManager = LinearLayoutManager(mContext)
            recycleView?.addItemDecoration(MyDecoration(mContext))
            recycleView?.adapter = itemAdapter
        }

        override fun bindData(data: List<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>?) {
            // Throws if the row's store list is null.
            itemAdapter.upData(data!!)
        }
    }

    inner class EmptyHolder(itemView: View) :BaseViewHolder<ArrayList<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>>(itemView){
        override fun bindData(data: ArrayList<WelcomeMallChangeVersionInfo.StorePageBean.StorePageListBean>?) {
        }
    }
    /**
     * Reserves a gap of mDivider pixels above the item at adapter position 0 and paints it in
     * colorF1.
     */
    inner class MyDecoration(val ctx: Context) : RecyclerView.ItemDecoration() {


        /**
         * Gap height scaled through DensityUtil from a base of 20.
         */
        var mDivider: Int = DensityUtil.getInstance().getRateWidth(20)

        var mPaint: Paint

        init {
            mPaint = Paint()
            mPaint.setColor(ctx.getResources().getColor(R.color.colorF1))
            mPaint.setAntiAlias(true)
        }

        //在第一个item上方绘制间隔
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val childAt = parent.getChildAt(0)
            // Only the first attached child is checked, so the strip is drawn only while the first
            // store is the topmost laid-out child.
            val adapterPosition = parent.getChildAdapterPosition(childAt)
            if (adapterPosition == 0) {
                // Fills exactly the band getItemOffsets reserved, from childAt.top minus mDivider
                // down to childAt.top.
                c.drawRect(childAt.left.toFloat(), (childAt.top-mDivider).toFloat(),
                    childAt.right.toFloat(), childAt.top.toFloat(), mPaint)
            }
        }

        /**
         * 在item的什么位置
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)//获取view在adapter中的位置
            // Every other position keeps the offsets left by super.
            if(position == 0){
                outRect.top = mDivider
                outRect.bottom = 0
                outRect.left = 0
                outRect.right = 0
            }

        }
    }

    /**
     * Stops play, releases the banner and drops the reference; a carousel holder created later
     * sets the field again.
     */
    fun stopBanner(){
        banner?.isAutoPlay(false)
        banner?.stopAutoPlay()
        banner?.releaseBanner()
        banner = null
    }


}
