/*
 * Kotlin extension helpers for Android. One runs a suspend block and hands its result to a UI
 * callback. Others finish or locate an Activity from a Context or View, or start an Activity by
 * class with infix syntax. The last attaches a click handler through OnSingleClickListener.
 */
package com.belromex.tools

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.belromex.listener.OnSingleClickListener
import kotlinx.coroutines.CommonPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.UI

fun <T> Fragment.coroutine(
    block: suspend CoroutineScope.() -> T,
    uiBlock: suspend (T) -> Unit
): Deferred<T> {
    // The UI coroutine below awaits this deferred, so uiBlock runs only after block has produced
    // its result. The deferred is also returned, so the caller can await or cancel it.
    val default = async(CommonPool, false, block)
    launch(UI) { uiBlock(default.await()) }
    return default
}

fun Context.finish() = (this as? Activity)?.finish()
fun View.getActivityFromView(): Activity? {
    var context = context
    while (true) {
        // Unwraps ContextWrapper layers through baseContext until an Activity is found; a context
        // that is not a ContextWrapper ends the search with null.
        when (context) {
            is ContextWrapper -> {
                if (context is Activity) {
                    return context
                } else {
                    context = context.baseContext
                }
            }
            else -> return null
        }
    }
}

infix fun Activity.intentActivity(target: Class<*>) = startActivity(Intent(this, target))
infix fun Context.intentActivity(target: Class<*>) = startActivity(Intent(this, target))
/**
 * Does nothing and yields null while the fragment has no host activity.
 */
infix fun Fragment.intentActivity(target: Class<*>) = activity?.intentActivity(target)
infix fun View.onClick(method: (View?) -> Unit): View {
    this.setOnClickListener(object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            method(view)
        }
    })
    return this
}
