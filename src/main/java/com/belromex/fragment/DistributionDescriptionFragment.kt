/*
 * Shows the distribution description screen and binds a DistributionCenterInfo that the caller
 * passes in the arguments Bundle. onViewCreated reads the arguments and then wires the title-bar
 * back button and a button that opens DistributionRegulationActivity.
 */
package com.belromex.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.allen.library.SuperButton
import com.belromex.R
import com.belromex.activity.DistributionRegulationActivity
import com.belromex.bean.DistributionCenterInfo
import com.belromex.databinding.FragmentDistributionDescriptionBinding
import com.belromex.tools.onClick
import com.belromex.view.TitleBar
import org.kymjs.kjframe.ui.SupportFragment

class DistributionDescriptionFragment : SupportFragment() {

    companion object {
        /**
         * The caller must put a Serializable DistributionCenterInfo under the key
         * "DistributionCenterInfo" in args.
         */
        fun newInstance(args: Bundle): DistributionDescriptionFragment = DistributionDescriptionFragment().apply {
            arguments = args
        }
    }

    private lateinit var mBinding: FragmentDistributionDescriptionBinding

    /**
     * 监听
     */
    private fun setListener() {
        /**标题事件处理 */
        requireView().findViewById<TitleBar>(R.id.titleBar)?.setBarClickListener(object : TitleBar.TitleBarClickListener() {
            override fun onLeftImageClick(ivLeft: ImageView?) {
                fragmentBack(activity)
            }
        })
        requireView().findViewById<SuperButton>(R.id.sb_look)?.onClick {
            // The isDistributionDescription extra is set to true for the regulation activity
            // opened here.
            activity?.startActivity(
                Intent(activity, DistributionRegulationActivity::class.java).putExtra("isDistributionDescription", true))
        }
    }

    override fun inflaterView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_distribution_description, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one of another type, makes the safe cast yield null, so
        // centerData is bound as null.
        mBinding.centerData = (arguments?.getSerializable("DistributionCenterInfo") as? DistributionCenterInfo)
        // setListener uses requireView, so it must run here, after the view exists.
        setListener()
    }


}
