/*
 * Logs every lifecycle event of every activity through Timber and wires up a shared toolbar layout
 * when an activity starts. An "isInitToolbar" boolean extra on the activity's intent marks that
 * setup as done, so onActivityStarted does the work only while the flag is absent.
 * onActivityDestroyed removes the flag again.
 */
package com.belromex.inlife.applike

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.belromex.inlife.R

import timber.log.Timber

/**
 * 操作Activity生命周期
 */
class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.w("${activity.javaClass} - onActivityCreated")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Timber.w("${activity.javaClass} - onActivityDestroyed")
        // Removing the flag lets a later instance started with this same intent, such as one
        // recreated after a configuration change, set up its toolbar again.
        activity.intent.removeExtra("isInitToolbar")
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.w("${activity.javaClass} - onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        Timber.w("${activity.javaClass} - onActivityPaused")
    }

    override fun onActivityStarted(activity: Activity) {
        Timber.w("${activity.javaClass} - onActivityStarted")
        // Restarts of the same instance return from here without touching the views, because the
        // flag is set before any view lookup.
        if (!activity.intent.getBooleanExtra("isInitToolbar", false)) {
            activity.intent.putExtra("isInitToolbar", true)
            if (activity.findViewById<View>(R.id.toolbar) != null) {

                // AppCompat activities take the AndroidX Toolbar as their support action bar.
                // Other activities take the platform Toolbar only on API 21 and above, and get no
                // action bar below that.
                if (activity is AppCompatActivity) {
                    activity.setSupportActionBar(activity.findViewById<View>(R.id.toolbar) as Toolbar)
                    // The !! relies on setSupportActionBar having just installed a bar. The title
                    // is hidden because toolbar_title shows it instead.
                    activity.supportActionBar!!.setDisplayShowTitleEnabled(false)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.setActionBar(activity.findViewById<View>(R.id.toolbar) as android.widget.Toolbar)
                    val actionBar = activity.actionBar

                    actionBar?.setDisplayShowTitleEnabled(false)
                }
            }
            // Each of the three views is optional, and a layout that lacks one simply skips that
            // step.
            if (activity.findViewById<View>(R.id.toolbar_title) != null) {
                (activity.findViewById<View>(R.id.toolbar_title) as TextView).text = activity.title
            }
            if (activity.findViewById<View>(R.id.toolbar_back) != null) {
                val backView = activity.findViewById<RelativeLayout>(R.id.toolbar_back)
                // Tapping the back area behaves exactly like the system back button.
                backView.setOnClickListener { activity.onBackPressed() }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Timber.w("${activity.javaClass} - onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        Timber.w("${activity.javaClass} - onActivitySaveInstanceState")
    }

}
