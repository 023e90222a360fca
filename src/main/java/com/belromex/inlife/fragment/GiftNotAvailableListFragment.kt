/*
 * Lists the gift cards that are not usable, taken from the disable field of the same
 * GiftManager.giftList response. Loading starts once per created view in onViewCreated rather than
 * in onResume, so the data is not refetched when the fragment merely resumes. A non-empty response
 * rebuilds the adapter through initAdapter and hides ll_empty; an empty one only makes ll_empty
 * visible.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.inlife.activity.GiftCardBillActivity
import com.belromex.inlife.adapter.GiftNotAvailaleListAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftListBean
import com.belromex.inlife.model.GiftListtemBean

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.LoggerUtil

class GiftNotAvailableListFragment : SupportFragment() {
    /**
     * Holds the last fetched unusable cards; click positions are resolved against it, while the
     * adapter receives a copy.
     */
    private lateinit var disable: List<GiftListtemBean>

    private fun initAdapter() {
        var adapter = activity!!.applicationContext.let {
            // disable is copied into a MutableList of nullable GiftListtemBean, which is the list
            // handed to the adapter.
            GiftNotAvailaleListAdapter(
                it,
                disable.toMutableList<GiftListtemBean?>()
            )
        }

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList?.layoutManager= LinearLayoutManager(activity!!.applicationContext)
        rvList?.adapter = adapter


        adapter.setOnItemClickListener(object : GiftNotAvailaleListAdapter.Companion.OnItemClickListener{
            // Item clicks only log; only the record action opens a screen.
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item"+ position )
            }

            override fun onRecordClick(position: Int) {
                LoggerUtil.i("点击了记录"+ position )
                var intent = Intent(activity, GiftCardBillActivity::class.java).apply {
                    // Opens the card's bill screen with cardNo, the same extra that
                    // GiftAvailableListFragment sends.
                    putExtra("cardNo",disable.get(position).cardNo)
                }
                startActivity(intent)
            }

        })
    }


    private fun initMyData() {

        initHttp();
    }

    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        return View.inflate(
            activity,
            R.layout.fragment_gift_notavailablelist,
            null)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per view creation; unlike the usable list, this one is not reloaded in
        // onResume.
        initMyData()
    }


    fun initHttp() {
        GiftManager.INSTANCE.giftList(object : HttpPostAdapterListener<GiftListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GiftListBean>) {
                // Drops responses that arrive after the view is gone, since requireView would
                // throw.
                if (this@GiftNotAvailableListFragment.view == null) return
                var data = result.jsonResult.data

                disable = data.disable
                if (!disable.isEmpty()){
                    initAdapter()
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
                }else{
                    // The empty case leaves any adapter already set on rv_list in place.
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
                }
            }
        })
    }


}
