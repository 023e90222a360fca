/*
 * Decorates a list of members. getItemOffsets insets the first item by 15dp on the left, the
 * others by 17dp, and the last item by 15dp on the right. onDrawOver draws a commander bitmap over
 * the first item while it is on screen. It also draws a transparent-to-white fade over the right
 * edge unless the list end is fully visible.
 */
package com.belromex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belromex.R
import com.belromex.tools.DensityUtil

class CollageMemberItemDecoration(context: Context):RecyclerView.ItemDecoration(){
    val firstLeft = DensityUtil.getInstance().dip2px(15f)
    val otherLeft = DensityUtil.getInstance().dip2px(17f)
    val paint = Paint()
    var mLinearGradient:LinearGradient? = null
    var bitmap:Bitmap ? = null
    init {
        bitmap = BitmapFactory.decodeResource(context.resources,R.mipmap.collage_commander);
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0){
            outRect.left = firstLeft
        }else{
            outRect.left = otherLeft
        }

        // Needs an adapter attached. With a single item, position 0 gets both the left and right
        // inset.
        if(position== parent.adapter!!.itemCount-1){
            outRect.right = firstLeft
        }else{
            outRect.right = 0
        }


    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (mLinearGradient==null){
            // Built once from the first measured width, so it spans 3 × firstLeft ending at the
            // right padding, even if the width changes later.
            mLinearGradient = LinearGradient(
                    (parent.width-parent.paddingRight-firstLeft* 3).toFloat(), 0f,
                    (parent.width- parent.paddingRight).toFloat(), 0f,
                    0x00000000, 0xffffffff.toInt(), Shader.TileMode.CLAMP)
            paint.shader = mLinearGradient
        }
        for (i in 0..(parent.childCount-1)) {
            val child = parent.getChildAt(i)
          if (parent.getChildAdapterPosition(child) == 0){
              // Starts half the first inset left of the child, so the bitmap overhangs into the
              // gap before the first item.
              c.drawBitmap(bitmap!!,(child.left - firstLeft/2).toFloat(),child.top.toFloat(),paint)
              break
          }
        }

        //最后一个
        if (parent.childCount == 0) return
        val lastChild = parent.getChildAt(parent.childCount-1)
        val lastPos = parent.getChildAdapterPosition(lastChild)
        if (lastPos == parent.adapter!!.itemCount - 1) {
            // The fade is skipped only when the last adapter item is laid out and ends within the
            // screen width.
            if(lastChild.right <= DensityUtil.getInstance().screenW )
                return
        }
        c.drawRect((parent.width - parent.paddingRight - firstLeft * 3).toFloat(),lastChild.top.toFloat()
                ,(parent.width - parent.paddingRight).toFloat(),lastChild.bottom.toFloat(),paint)


    }

    /**
     * onDrawOver dereferences bitmap with !! whenever position 0 is visible, so remove the
     * decoration before calling this.
     */
    fun recycleBitmap(){
        bitmap?.recycle()
        bitmap = null
    }

}
