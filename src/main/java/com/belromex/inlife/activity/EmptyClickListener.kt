/*
 * Singleton click listener whose onClick does nothing when invoked.
 */
package com.belromex.inlife.activity

import android.view.View

object EmptyClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
    }

}
