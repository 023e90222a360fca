/*
 * Shows the distribution-center screen inside SecondActivity and reloads its data from
 * DistributionManager each time the fragment resumes. onViewCreated stores the host activity and
 * wires the title-bar back button. onResume then calls reqData, which shows a loading dialog that
 * each of its three callbacks dismisses. On success the data is bound into the layout, and when
 * isClearAndOutTime is set the reapply row is restyled. mActivity is set in onViewCreated and
 * cleared in onDestroyView, so callbacks and bus events that arrive later reach it only through
 * null-safe calls.
 */
package com.belromex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.allen.library.SuperTextView
import com.belromex.R
import com.belromex.activity.SecondActivity
import com.belromex.bean.DistributionCenterInfo
import com.belromex.bean.DistributionCenterPresenter
import com.belromex.databinding.FragmentDistributionCenterBinding
import com.belromex.manager.DistributionManager
import com.belromex.view.TitleBar
import com.belromex.widget.wave.MultiWaveHeader
import org.kymjs.kjframe.bus.Subscribe
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.NetWorkUtils

/**
 *  分销中心
 */
class DistributionCenterFragment : SupportFragment() {

    companion object {

        fun newInstance(): DistributionCenterFragment = DistributionCenterFragment().apply {
            arguments = Bundle()
        }
    }

    private lateinit var mBinding: FragmentDistributionCenterBinding

    /***上下文*/
    private var mActivity: SecondActivity? = null


    /**
     * 请求数据
     */
    private fun reqData() {
        // Without a network only a toast is shown, so no loading dialog is opened that would need
        // closing.
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            mActivity?.showCustomDialog(getString(R.string.loading))
            // Failure, other and success callbacks each dismiss the dialog first, so it closes
            // whichever way the request ends.
            DistributionManager.getManager().getDistributetionCenterInfo(object : HttpPostAdapterListener<DistributionCenterInfo>() {
                override fun onFailResult(code: Int, result: HttpResult<DistributionCenterInfo>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.msg)
                }


                override fun onOtherResult(result: HttpResult<DistributionCenterInfo>?) {
                    mActivity?.dismissCustomDialog()
                    ToastUtils.showMessage(mActivity, result?.msg)
                }

                override fun onResult(code: Int, result: HttpResult<DistributionCenterInfo>?) {
                    mActivity?.dismissCustomDialog()
                    // A missing data payload leaves the previously bound centerData unchanged.
                    result?.jsonResult?.data?.let {
                        mBinding.centerData = it
                        /**分销权限清除或已过期*/
                        if ((mBinding.centerData as DistributionCenterInfo).isClearAndOutTime) {
                            // If mActivity is already null, the drawable passed is null; once the
                            // view is gone, view?.findViewById yields null and the restyling is
                            // skipped.
                            view?.findViewById<SuperTextView>(R.id.st_applay_again)?.setCenterTvDrawableLeft(mActivity?.let { activity -> ContextCompat.getDrawable(activity, R.mipmap.icon_red_edit) })
                            view?.findViewById<SuperTextView>(R.id.st_applay_again)?.setCenterTextColor(getColor(R.color.text_333))
                        }
                    }
                }
            })

        } else {
            ToastUtils.showMessage(mActivity, "网络好像有点问题\n    请检查后重试")
        }
    }


    /**
     * The bus event finishes the whole host activity, not just this fragment, and its payload is
     * ignored.
     */
    @Subscribe("bus_finish_distribution_center")
    fun actionFinish(data: Any?) = mActivity?.finish()

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        // Throws if the inflater passed in is null.
        mBinding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_distribution_center, container, false)
        mBinding.intentAction = DistributionCenterPresenter()
        return mBinding.root
    }

    override fun onDestroyView() {
        // The header wave is stopped while the view still exists, before super.onDestroyView.
        requireView().findViewById<MultiWaveHeader>(R.id.mh_head_back)?.stop()
        mActivity?.dismissCustomDialog()
        // Cleared so that late request callbacks stop showing dialogs or toasts on this activity.
        mActivity = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen refetches and rebinds the data.
        reqData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**标题事件处理 */
        mActivity = activity as? SecondActivity
        requireView().findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })
    }


}
