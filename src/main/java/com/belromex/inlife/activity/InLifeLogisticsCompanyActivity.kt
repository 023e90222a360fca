/*
 * Loads the list of delivery suppliers and lets the user pick one for the screen that opened it.
 * initWidget shows a loading dialog and starts the request. A successful response fills the
 * RecyclerView through initAdapter, and every outcome closes the dialog. Tapping a row marks only
 * that supplier as checked, posts its id and supplierName as a BusCompanyInfo on the DNBus
 * "bus_company" event, and closes the screen. Failures show the server message as a toast instead.
 */
package com.belromex.inlife.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.LogisticsCompanyAdapter
import com.belromex.inlife.manager.GiftManager
import com.belromex.inlife.model.BusCompanyInfo
import com.belromex.inlife.model.CompanyBean

import kotlinx.android.synthetic.main.activity_inlife_logistics_company.*

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils

class InLifeLogisticsCompanyActivity : SwipeBackActivity() {


    override fun setRootView() {
        setContentView(R.layout.activity_inlife_logistics_company)
    }

    override fun initWidget() {
        super.initWidget()
        ivBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The list is only built after the request succeeds, so the RecyclerView stays empty until
        // then.
        initHttp()
    }
    private fun initAdapter(companies: List<CompanyBean.DeliverySupplier>){
        val adapter = LogisticsCompanyAdapter(this,companies)
        rv_list?.layoutManager = LinearLayoutManager(this)
        rv_list?.adapter = adapter

        adapter.setOnItemClickListener(object : LogisticsCompanyAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // All flags are cleared before the tapped row is set, so at most one supplier is
                // checked at a time.
                for (company in companies) {
                    company.isCheck = false
                }
                companies.get(position).isCheck = true
                adapter.notifyDataSetChanged()
                // Subscribers to the "bus_company" event receive the choice; the activity returns
                // no result through the intent.
                DNBus.getDefault().post("bus_company",
                        BusCompanyInfo(companies.get(position).id,companies.get(position).supplierName))
                finish()
            }
        })

    }

    fun initHttp() {
        showCustomDialog(R.string.loading)
        GiftManager.INSTANCE.deliverySupplier(object : HttpPostAdapterListener<CompanyBean>(){
            override fun onResult(statusCode: Int, result: HttpResult<CompanyBean>) {
                dismissCustomDialog()
                // The cast assumes a successful response always carries a CompanyBean in data.
                val bean = result.jsonResult.data as CompanyBean
                initAdapter(bean.deliverySupplier)
            }

            override fun onFailResult(statusCode: Int, result: HttpResult<CompanyBean>?) {
                super.onFailResult(statusCode, result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }

            override fun onOtherResult(result: HttpResult<CompanyBean>?) {
                super.onOtherResult(result)
                dismissCustomDialog()
                ToastUtils.showMessage(result?.msg)
            }
        })
    }
}
