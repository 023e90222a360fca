package com.belromex.bean

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belromex.activity.CashbackSubsidiaryActivity
import com.belromex.activity.CommonExtendActivity
import com.belromex.activity.DistributionRegulationActivity
import com.belromex.activity.MainExtendActivity
import com.belromex.activity.PromoteDetailActivity
import com.belromex.activity.ReflectDetailActivity
import com.belromex.activity.SecondActivity
import com.belromex.fragment.DistributionDescriptionFragment

/**
 * Where the entries of the distribution centre lead; the centre's binding calls these on click.
 */
class DistributionCenterPresenter {

    private fun activityOf(view: View): Activity? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    private fun open(view: View, target: Class<out Activity>) {
        val activity = activityOf(view) ?: return
        activity.startActivity(Intent(activity, target))
    }

    /** The withdraw rules, with the days of centerData. */
    fun descriptionClick(view: View, centerData: DistributionCenterInfo?) {
        val activity = activityOf(view) as? SecondActivity ?: return
        val args = Bundle().apply { putSerializable("DistributionCenterInfo", centerData) }
        activity.changeFragment(DistributionDescriptionFragment.newInstance(args), true)
    }

    /** The withdraw screen (SecondActivity type 31) over centerData. */
    fun withdrawClick(view: View, centerData: DistributionCenterInfo?) {
        val activity = activityOf(view) ?: return
        activity.startActivity(Intent(activity, SecondActivity::class.java)
                .putExtra("type", 31)
                .putExtra("DistributionCenterInfo", centerData))
    }

    /** Applying again, once the promoter's rights were cleared or ran out. */
    fun intentToRegulation(view: View, isClearAndOutTime: Boolean) {
        if (isClearAndOutTime) {
            open(view, DistributionRegulationActivity::class.java)
        }
    }

    /** The goods sold through the promoter. */
    fun intentToPromoteDetail(view: View) = open(view, PromoteDetailActivity::class.java)

    /** The goods the promoter may choose to promote. */
    fun intentToGeneralPpromotional(view: View) = open(view, CommonExtendActivity::class.java)

    /** The settled commissions. */
    fun intentToCashBack(view: View) = open(view, CashbackSubsidiaryActivity::class.java)

    /** The withdrawals made. */
    fun intentToWithdrawal(view: View) = open(view, ReflectDetailActivity::class.java)

    /** The shops' plans. */
    fun intentToMainPromotion(view: View) = open(view, MainExtendActivity::class.java)
}
