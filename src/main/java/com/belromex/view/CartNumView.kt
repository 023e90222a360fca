/*
 * Draws a red count badge. onMeasure sizes it from the count, onDraw paints the background and
 * centred text, and setCartNumber changes the count and triggers both. A one-digit count gets a
 * circle, longer counts a pill-shaped rounded rectangle, and anything above 99 shows as 99+. The
 * drawing rectangle and text baseline are computed on the first draw after a reset and reused
 * until the next setCartNumber.
 */
package com.belromex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belromex.R
import com.belromex.tools.DensityUtil

/**
 * 购物车数量
 */

class CartNumView(mContext: Context, attrs: AttributeSet?) : View(mContext, attrs) {
    /**
     * Assigning this directly skips the remeasure and redraw; setCartNumber does both.
     */
    var cartNum: Int = 0
    //字体大小
    var numTextSize: Float = 0f
    //字体颜色
    var numTextColor: Int = 0
    //文字基线
    private var baseline: Float = 0f
    //字的宽度 - 数字多少
    var textWidth: Int = 0
    //画笔
    var paint: Paint? = null
    //是否填充背景
    var fillBackground: Boolean = false
    var targetRectf: RectF? =  null

    var minHeight:Int = 0

    init {
        // Indices 0 to 3 must follow the attribute order of R.styleable.CartNumView. The defaults
        // are count 0, size 10, white text and a filled background.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CartNumView)
        cartNum = array.getInteger(0, 0)
        numTextSize = array.getDimension(3, 10f)
        numTextColor = array.getColor(2, Color.WHITE)
        fillBackground = array.getBoolean(1, true)
        array.recycle()
        paint = Paint()
        if (fillBackground) {
            paint?.style = Paint.Style.FILL
        } else {
            paint?.style = Paint.Style.STROKE
        }
        paint?.isAntiAlias = true
        paint?.textSize = numTextSize
        paint?.textAlign = Paint.Align.CENTER
        // The badge is never shorter than the text size. Outside the layout preview it is also at
        // least DensityUtil's scaled height of 24.
        minHeight = if (!isInEditMode)
            Math.max(numTextSize.toInt(), DensityUtil.getInstance().getRateHeight(24))
        else numTextSize.toInt()

    }



    constructor(mContext: Context) : this(mContext, null)


    /**
     * Named apart from View.getBaseline(), which already exists and returns Int.
     */
    fun getBaseline_2(): Float {
        return baseline
    }

    fun setBaseline(baseline: Float) {
        this.baseline = baseline
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (cartNum == 0) {
            return
        }
        if (targetRectf==null){
            targetRectf = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // Vertically centres the text. For example, height 24 with font top -10 and bottom 3
            // gives (24 - 3 + 10) / 2 = 15.5.
            baseline =   ((targetRectf!!.bottom + targetRectf!!.top) - paint?.fontMetricsInt!!.bottom - paint?.fontMetricsInt!!.top) / 2

        }
        paint?.color = Color.parseColor("#F01400")
        if (cartNum.toString().length > 1) {
            canvas?.drawRoundRect(targetRectf!!, (minHeight/2).toFloat(), (minHeight/2).toFloat(), paint!!)
        } else {
            canvas?.drawCircle((height/2).toFloat(), (height/2).toFloat(), (height/2).toFloat(), paint!!)
        }

        paint?.color = numTextColor
        canvas?.drawText((if (cartNum > 99) "99+" else cartNum).toString(), targetRectf!!.centerX(), baseline, paint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textWidth = paint!!.measureText((if (cartNum > 99) "99+" else cartNum).toString()).toInt()
        if (cartNum.toString().length > 1) {
            setMeasuredDimension(textWidth + minHeight/2, minHeight)
            return
        }
        setMeasuredDimension(minHeight, minHeight)
    }

    /**
     * @param num 修改数字
     */
    fun setCartNumber(num: Int) {
        this.cartNum = num
        targetRectf = null
        requestLayout()// 调用这个方法会跳到onMeasure改变宽高
        invalidate()
    }
}
