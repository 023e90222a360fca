package com.belromex.manager

import com.belromex.app.UrlConstants
import com.belromex.bean.CommonExtendALLGoodsInfo
import com.belromex.bean.CommonExtendMySelectGoodsInfo
import com.belromex.bean.DistributionCenterInfo
import com.belromex.bean.DistributionRegulationInfo
import com.belromex.bean.InvalidGoodsInfo
import com.belromex.bean.JoinExtendInfo
import com.belromex.bean.MainExtendInfoInfo
import com.belromex.compontlib.http.HttpsManager
import com.belromex.compontlib.http.OkHttpManager
import com.belromex.data.CashListInfo
import com.belromex.data.CashbackSubsidiaryInfo
import com.belromex.data.PromotePageInfo
import org.kymjs.kjframe.http.impl.BaseHttpManager
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener

/**
 * Requests of the promoter (distribution) screens: the programme and the application, the account
 * centre with its withdrawals and withdraw account, and the plans and goods a promoter promotes.
 */
class DistributionManager(httpManager: BaseHttpManager) : HttpsManager(httpManager) {

    private fun url(path: String) = UrlConstants.getBaseServer() + path

    /** The programme's rules and this buyer's place in it. */
    fun getDistributetionInfo(listener: HttpPostAdapterListener<DistributionRegulationInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_INDEX), "get", null, DistributionRegulationInfo::class.java, 0, listener)
    }

    /** Sends a code to the mobile a buyer applies with. */
    fun sendApplyMobile(mobile: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_SEND_APPLY_MOBILE), "post", hashMapOf("mobile" to mobile), null, 0, listener)
    }

    /** Applies with the mobile and the code sent to it. */
    fun validateApplyMobile(mobile: String, code: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_VALIDATE_APPLY_MOBILE), "post", hashMapOf("mobile" to mobile, "code" to code), null, 0, listener)
    }

    /** The promoter's account: amounts, withdraw days, withdraw account. */
    fun getDistributetionCenterInfo(listener: HttpPostAdapterListener<DistributionCenterInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_CENTER_INFO), "get", null, DistributionCenterInfo::class.java, 0, listener)
    }

    /** Sends a code to the mobile that is to become the withdraw account. */
    fun sendCode(mobile: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_SEND_CODE), "post", hashMapOf("mobile" to mobile), null, 0, listener)
    }

    /** Sets the withdraw account (name and mobile) once the code sent to it checks out. */
    fun checkCode(trueName: String, account: String, code: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_CHECK_CODE), "post",
                hashMapOf("trueName" to trueName, "account" to account, "code" to code), null, 0, listener)
    }

    /** Sends a code to the present withdraw account, before it is changed. */
    fun sendUpdateCode(listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_SEND_UPDATE_CODE), "post", null, null, 0, listener)
    }

    /** Checks the code sent to the present withdraw account. */
    fun checkUpdateCode(code: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_CHECK_UPDATE_CODE), "post", hashMapOf("code" to code), null, 0, listener)
    }

    /** Makes mobile the withdraw account, with the code sent to it. */
    fun updateAccount(mobile: String, code: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_UPDATE_ACCOUNT), "post", hashMapOf("mobile" to mobile, "code" to code), null, 0, listener)
    }

    /** Applies to withdraw the amount price (yuan). */
    fun applyCash(price: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_APPLY_CASH), "post", hashMapOf("amount" to price), null, 0, listener)
    }

    /** The withdrawals of a month, a page at a time. */
    fun getReflectDetail(year: String, month: String, pageNum: Int, listener: HttpPostAdapterListener<CashListInfo>) {
        resolveResult(url(UrlConstants.URL_GET_REFLECTDETAIL) + pageNum, "get",
                hashMapOf("year" to year, "month" to month), CashListInfo::class.java, 0, listener)
    }

    /** Settled commissions after the one with id lastId (empty for the first page). */
    fun getCashbackSubsidiary(lastId: String, listener: HttpPostAdapterListener<CashbackSubsidiaryInfo>) {
        resolveResult(url(UrlConstants.URL_GET_CASHBACK_SUBSIDIARY), "get", hashMapOf("lastId" to lastId), CashbackSubsidiaryInfo::class.java, 0, listener)
    }

    /** The goods sold in one state (1 paid, 2 received, 3 settled, 4 invalid), a page at a time. */
    fun getPromoteDetail(status: Int, pageNum: Int, listener: HttpPostAdapterListener<PromotePageInfo>) {
        resolveResult(url(UrlConstants.URL_GET_PROMOTE_DETAIL), "get",
                hashMapOf("status" to status.toString(), "pageNum" to pageNum.toString()), PromotePageInfo::class.java, 0, listener)
    }

    /** The shops' plans after the plan lastPlanId (empty for the first page). */
    fun getDistributetionMainExtendInfo(lastPlanId: String, listener: HttpPostAdapterListener<MainExtendInfoInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_MAIN_EXTEND_INFO), "get", hashMapOf("lastPlanId" to lastPlanId), MainExtendInfoInfo::class.java, 0, listener)
    }

    /** The plans applied for, after the plan lastPlanId (empty for the first page). */
    fun getDistributetionJoinExtendInfo(lastPlanId: String, listener: HttpPostAdapterListener<JoinExtendInfo?>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_JOIN_EXTEND_INFO), "get", hashMapOf("lastPlanId" to lastPlanId), JoinExtendInfo::class.java, 0, listener)
    }

    /** The plans that ran out, after the plan lastPlanId (empty for the first page). */
    fun getInvalidGoodsInfo(lastPlanId: String, listener: HttpPostAdapterListener<InvalidGoodsInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_INVALID_PLAN_INFO), "get", hashMapOf("lastPlanId" to lastPlanId), InvalidGoodsInfo::class.java, 0, listener)
    }

    /** All goods of the plan planId. */
    fun getMoreGoodsInfo(planId: String, listener: HttpPostAdapterListener<MainExtendInfoInfo.PlanVoInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_MORE_GOODS_INFO), "get", hashMapOf("planId" to planId), MainExtendInfoInfo.PlanVoInfo::class.java, 0, listener)
    }

    /** Applies to join the plan planId. */
    fun apply(planId: String, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_APPLY_INFO), "post", hashMapOf("planId" to planId), null, 0, listener)
    }

    /** All goods a promoter may choose, sorted by sort ("deafult" or "price") and sortType (asc, desc). */
    fun getCommonExtendALLGoodsInfo(sort: String, sortType: String, pageNum: String, listener: HttpPostAdapterListener<CommonExtendALLGoodsInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_ALL_GOODS_INFO), "get",
                hashMapOf("sort" to sort, "sortType" to sortType, "pageNum" to pageNum), CommonExtendALLGoodsInfo::class.java, 0, listener)
    }

    /** The goods the promoter chose, sorted as getCommonExtendALLGoodsInfo. */
    fun getCommonExtendMySelectGoodsInfo(sort: String, sortType: String, pageNum: String, listener: HttpPostAdapterListener<CommonExtendMySelectGoodsInfo>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_MY_SELECT_GOODS_INFO), "get",
                hashMapOf("sort" to sort, "sortType" to sortType, "pageNum" to pageNum), CommonExtendMySelectGoodsInfo::class.java, 0, listener)
    }

    /** Adds the goods itemId to the promoter's chosen goods. */
    fun choose(itemId: Long, listener: HttpPostAdapterListener<Any>) {
        resolveResult(url(UrlConstants.URL_DISTRIBUTION_CHOOSE_INFO), "post", hashMapOf("itemId" to itemId.toString()), null, 0, listener)
    }

    companion object {
        private var instance: DistributionManager? = null

        @Synchronized
        fun getManager(): DistributionManager {
            return instance ?: DistributionManager(OkHttpManager.getInstance()).also { instance = it }
        }
    }
}
