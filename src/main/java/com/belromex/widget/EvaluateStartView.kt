/*
 * Shows a row of five star images inflated from evaluate_star_layout and lets the user pick a
 * rating from one to five by tapping a star. Each constructor looks up the five images and adds
 * the inflated layout as this view's only child. It then renumbers the images 1 to 5, sets their
 * enabled state from edit and gives each star its own click listener. A click stores the star's
 * number in index and calls setStarIndex, which repaints every star as pressed or normal by
 * comparing its number with the rating. Callers read the chosen rating from index; writing index
 * alone does not repaint, so setStarIndex must be called as well.
 */
package com.belromex.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.belromex.R

/**
 * 五星评分控件
 */
class EvaluateStartView : LinearLayout {
    /**
     * Current rating: 0 until a star is clicked, then the clicked star's number, 1 to 5.
     */
    var index = 0
    /**
     * Read only inside the constructors, where it still holds its initial true; changing it later
     * does not enable or disable the stars.
     */
    var edit = true
    /**
     * Inflated before each constructor body runs, after the super call has set context. With a
     * null parent the layout's root params are dropped, so addView gives it this LinearLayout's
     * default params.
     */
    private val starLayout: View = LayoutInflater.from(context).inflate(R.layout.evaluate_star_layout, null)
    /**
     * Non-null vals with no initializer, so every constructor must assign all five before using
     * them.
     */
    private val image_1: ImageView
    private val image_2: ImageView
    private val image_3: ImageView
    private val image_4: ImageView
    private val image_5: ImageView

    /**
     * All three constructors carry the same setup. A change to one must be copied to the others,
     * or views built from code and from XML will behave differently.
     */
    constructor(context: Context) : super(context) {
        image_1 = starLayout.findViewById<View>(R.id.image_1) as ImageView
        image_2 = starLayout.findViewById<View>(R.id.image_2) as ImageView
        image_3 = starLayout.findViewById<View>(R.id.image_3) as ImageView
        image_4 = starLayout.findViewById<View>(R.id.image_4) as ImageView
        image_5 = starLayout.findViewById<View>(R.id.image_5) as ImageView
        addView(starLayout)
        // Replaces the layout ids with 1 to 5 so setStarIndex can compare them with the rating;
        // after this, findViewById with R.id.image_1 through R.id.image_5 no longer finds these
        // stars.
        image_1.id = 1
        image_2.id = 2
        image_3.id = 3
        image_4.id = 4
        image_5.id = 5
        image_1.setEnabled(edit)
        image_2.setEnabled(edit)
        image_3.setEnabled(edit)
        image_4.setEnabled(edit)
        image_5.setEnabled(edit)
        // Stores the rating before repainting, so index already matches the shown stars when
        // setStarIndex runs.
        image_1.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 1
                setStarIndex(index)
            }
        })
        image_2.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 2
                setStarIndex(index)
            }
        })
        image_3.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 3
                setStarIndex(index)
            }
        })
        image_4.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 4
                setStarIndex(index)
            }
        })
        image_5.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 5
                setStarIndex(index)
            }
        })
    }

    // 星星的 id 为 1..5，id 不大于 index 的显示为选中
    internal fun setStarIndex(index: Int) {
        // Example: an index of 3 paints stars 1 to 3 pressed and stars 4 and 5 normal. An index of
        // 0 or any negative value shows all stars normal, and any value above 5 shows all pressed.
        // The argument alone decides the picture, and the index field is left unchanged.
        if (image_1.id <= index) {
            image_1.setImageResource(R.mipmap.star_press)
        } else {
            image_1.setImageResource(R.mipmap.star_nomal)
        }
        if (image_2.id <= index) {
            image_2.setImageResource(R.mipmap.star_press)
        } else {
            image_2.setImageResource(R.mipmap.star_nomal)
        }
        if (image_3.id <= index) {
            image_3.setImageResource(R.mipmap.star_press)
        } else {
            image_3.setImageResource(R.mipmap.star_nomal)
        }
        if (image_4.id <= index) {
            image_4.setImageResource(R.mipmap.star_press)
        } else {
            image_4.setImageResource(R.mipmap.star_nomal)
        }
        if (image_5.id <= index) {
            image_5.setImageResource(R.mipmap.star_press)
        } else {
            image_5.setImageResource(R.mipmap.star_nomal)
        }
    }

    /**
     * Same setup as the one-argument constructor; keep them in step.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        image_1 = starLayout.findViewById<View>(R.id.image_1) as ImageView
        image_2 = starLayout.findViewById<View>(R.id.image_2) as ImageView
        image_3 = starLayout.findViewById<View>(R.id.image_3) as ImageView
        image_4 = starLayout.findViewById<View>(R.id.image_4) as ImageView
        image_5 = starLayout.findViewById<View>(R.id.image_5) as ImageView
        addView(starLayout)
        image_1.id = 1
        image_2.id = 2
        image_3.id = 3
        image_4.id = 4
        image_5.id = 5
        image_1.setEnabled(edit)
        image_2.setEnabled(edit)
        image_3.setEnabled(edit)
        image_4.setEnabled(edit)
        image_5.setEnabled(edit)
        image_1.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 1
                setStarIndex(index)
            }
        })
        image_2.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 2
                setStarIndex(index)
            }
        })
        image_3.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 3
                setStarIndex(index)
            }
        })
        image_4.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 4
                setStarIndex(index)
            }
        })
        image_5.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 5
                setStarIndex(index)
            }
        })
    }

    /**
     * Same setup as the other constructors; keep them in step.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        image_1 = starLayout.findViewById<View>(R.id.image_1) as ImageView
        image_2 = starLayout.findViewById<View>(R.id.image_2) as ImageView
        image_3 = starLayout.findViewById<View>(R.id.image_3) as ImageView
        image_4 = starLayout.findViewById<View>(R.id.image_4) as ImageView
        image_5 = starLayout.findViewById<View>(R.id.image_5) as ImageView
        addView(starLayout)
        image_1.id = 1
        image_2.id = 2
        image_3.id = 3
        image_4.id = 4
        image_5.id = 5
        image_1.setEnabled(edit)
        image_2.setEnabled(edit)
        image_3.setEnabled(edit)
        image_4.setEnabled(edit)
        image_5.setEnabled(edit)
        image_1.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 1
                setStarIndex(index)
            }
        })
        image_2.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 2
                setStarIndex(index)
            }
        })
        image_3.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 3
                setStarIndex(index)
            }
        })
        image_4.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 4
                setStarIndex(index)
            }
        })
        image_5.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                index = 5
                setStarIndex(index)
            }
        })
    }
}
