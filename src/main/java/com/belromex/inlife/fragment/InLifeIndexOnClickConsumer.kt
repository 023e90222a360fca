/*
 * Consumer for an activity result that reads the result code and does nothing further with it.
 */
package com.belromex.inlife.fragment

import android.app.Activity

import io.reactivex.functions.Consumer

import rx_activity_result2.Result

internal object InLifeIndexOnClickConsumer : Consumer<Result<Activity?>> {
    override fun accept(activityResult: Result<Activity?>) {
        activityResult.resultCode()
    }
}
