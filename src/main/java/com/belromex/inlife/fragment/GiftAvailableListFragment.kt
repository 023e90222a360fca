/*
 * Lists the usable gift cards returned by GiftManager.giftList and opens per-card screens from
 * them. Every resume triggers initHttp. Its response stores data.usable and then either rebuilds
 * the adapter through initAdapter or detaches the adapter and shows ll_empty. Click positions from
 * the adapter are looked up in usable. That lookup lines up with the rows shown because usable is
 * only reassigned together with rebuilding or detaching the adapter.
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
import com.belromex.inlife.activity.GiftPayActivity
import com.belromex.inlife.adapter.GiftAvailaleListAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.GiftListBean
import com.belromex.inlife.model.GiftListtemBean

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.LoggerUtil

class GiftAvailableListFragment : SupportFragment() {
    /**
     * Assigned only in initHttp's response, and read only by initAdapter and its click callbacks,
     * which run after that assignment.
     */
    private lateinit var usable: List<GiftListtemBean>

    private fun initAdapter() {
        var adapter = activity!!.applicationContext.let {
            // toMutableList gives the adapter a new list object, so the adapter does not share the
            // list held in usable.
            GiftAvailaleListAdapter(
                it,
                usable.toMutableList()
            )
        }

        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rvList?.layoutManager= LinearLayoutManager(activity!!.applicationContext)
        rvList?.adapter = adapter


        adapter.setOnItemClickListener(object : GiftAvailaleListAdapter.Companion.OnItemClickListener{
            override fun onCodeClick(position: Int) {
                LoggerUtil.i("点击了扫码"+ position )
                var intent = Intent(activity, GiftPayActivity::class.java).apply {
                    // The clicked card's cardNo is the only extra passed to GiftPayActivity.
                    putExtra("cardNo",usable.get(position).cardNo)
                }
                startActivity(intent)
            }

            // Plain item clicks only log; no screen is opened.
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item"+ position )
            }

            override fun onRecordClick(position: Int) {
                LoggerUtil.i("点击了记录"+ position )
                var intent = Intent(activity, GiftCardBillActivity::class.java).apply {
                    putExtra("cardNo",usable.get(position).cardNo)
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
            R.layout.fragment_gift_availablelist,
            null)
    }

    /**
     * Refetches on every resume, so the list is reloaded after returning from GiftPayActivity or
     * GiftCardBillActivity.
     */
    override fun onResume() {
        super.onResume()
        initMyData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    fun initHttp() {
        GiftManager.INSTANCE.giftList(object : HttpPostAdapterListener<GiftListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<GiftListBean>) {
                // Both are needed later: requireView for the widgets, and activity!! inside
                // initAdapter.
                if (view == null || activity == null) return
                var data = result.jsonResult.data

                // A non-empty result rebuilds the adapter around the new list and hides ll_empty.
                // An empty result clears the list and makes ll_empty visible.
                usable = data.usable
                if (!usable.isEmpty()){
                    initAdapter()
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter = null
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
                }
            }
        })
    }

}
