/*
 * Applies each animated value of a ValueAnimator to a view's scale on both axes.
 */
package com.belromex.inlife.activity

import android.animation.ValueAnimator
import android.view.View

internal class StartIconAnimalListener(private val view: View?) : ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // Expects an animator that yields Float values; a null view is skipped.
        if (view != null) view.scaleX = animation?.animatedValue as Float
        if (view != null) view.scaleY = animation?.animatedValue as Float
    }
}
