/*
 * Shows invoice headings from InvoiceManager in two lists, one for individual entries and one for
 * company entries, or an empty page when neither list has data. Every onResume calls initHttp. Its
 * callback picks between the empty page and the list view, then hands both lists to initAdapter,
 * which builds the adapters and wires their clicks. Tapping an entry opens InvoiceEditActivity
 * with a type flag, and the add button opens InvoiceAddActivity. When the user returns, the next
 * onResume reloads both lists.
 */
package com.belromex.inlife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.belromex.R
import com.belromex.inlife.activity.InvoiceAddActivity
import com.belromex.inlife.activity.InvoiceEditActivity
import com.belromex.inlife.adapter.InvoiceHead2Adapter
import com.belromex.inlife.adapter.InvoiceHeadAdapter
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceHeadListBean
import com.belromex.inlife.model.InvoiceHeadListBean.Company
import com.belromex.inlife.model.InvoiceHeadListBean.Individual

import kotlinx.android.synthetic.main.fragment_invoice_head.*

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.SupportFragment
import org.kymjs.kjframe.utils.LoggerUtil

class InvoicesHeadFragment : SupportFragment() {
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return View.inflate(activity, R.layout.fragment_invoice_head, null)
    }

    private fun initMyData() {
        initHttp()
    }

    /**
     * Runs after every load with data, so new adapters and listeners replace the previous ones
     * each time. An empty list hides only its own section, and the other section stays shown.
     */
    private fun initAdapter(peopleData: MutableList<Individual>, companyData: MutableList<Company>) {
        /* 个人 */
        if (peopleData.isEmpty()) {
            ll_people.visibility = View.GONE
        } else {
            ll_people.visibility = View.VISIBLE
        }
        val adapterPeople = InvoiceHeadAdapter(activity!!.applicationContext, peopleData)
        rv_people?.layoutManager =
            LinearLayoutManager(activity!!.applicationContext)
        rv_people?.adapter = adapterPeople
        rv_people?.isNestedScrollingEnabled = false
        adapterPeople.setOnItemClickListener(object : InvoiceHeadAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item$position")
                // The click position indexes the same list that was handed to the adapter, so it
                // maps straight to the tapped bean.
                val bean = peopleData[position]
                val intent = Intent(activity, InvoiceEditActivity::class.java)
                // Type 0 marks an individual heading, and only its id and title go into the
                // intent. The company branch sends the whole bean instead.
                intent.putExtra("type", 0)
                intent.putExtra("id", bean.id)
                intent.putExtra("invoiceTitle", bean.invoiceTitle)
                startActivity(intent)
            }

        })

        /* 公司 */
        if (companyData.isEmpty()) {
            ll_company.visibility = View.GONE
        } else {
            ll_company.visibility = View.VISIBLE
        }
        val adapterCompany = InvoiceHead2Adapter(activity!!.applicationContext, companyData)
        rv_company?.layoutManager =
            LinearLayoutManager(activity!!.applicationContext)
        rv_company?.adapter = adapterCompany
        rv_company?.isNestedScrollingEnabled = false
        adapterCompany.setOnItemClickListener(object : InvoiceHead2Adapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item$position")
                val bean = companyData[position]
                val intent = Intent(activity, InvoiceEditActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("company", bean)
                intent.putExtra("id", bean.id)
                startActivity(intent)
            }

        })
    }

    /**
     * 访问网络，返回数据
     */
    fun initHttp() {
        InvoiceManager.INSTANCE.getHeadList(object : HttpPostAdapterListener<InvoiceHeadListBean>() {
            override fun onResult(statusCode: Int, result: HttpResult<InvoiceHeadListBean>) {
                // The response can arrive after the fragment is detached or its view is destroyed.
                // Returning here keeps the view lookups and activity!! below from running without
                // a view.
                if (!isAdded || view == null) return
                val beans = result.jsonResult.data as InvoiceHeadListBean
                // The empty page shows when each list is either null or empty.
                if (beans.companyList.isNullOrEmpty() && beans.individualList.isNullOrEmpty()) {
                    //没有数据的页面
                    pull_view_main.visibility = View.GONE
                    ll_empty.visibility = View.VISIBLE
                } else {
                    if (beans.companyList?.isEmpty() == true && beans.individualList?.isEmpty() == true) {
                        //没有数据的页面
                        pull_view_main.visibility = View.GONE
                        ll_empty.visibility = View.VISIBLE
                    } else {
                        pull_view_main.visibility = View.VISIBLE
                        ll_empty.visibility = View.GONE

                        // A null list becomes an empty one, so initAdapter hides that section
                        // instead of failing. For example, a null individual list with two
                        // companies shows only the company section.
                        val peopleData = beans.individualList ?: mutableListOf()
                        val companyData = beans.companyList ?: mutableListOf()
                        initAdapter(peopleData, companyData)
                    }
                }
            }
        })
    }

    /**
     * Reloading here, rather than once at view creation, makes headings added or edited in the
     * launched activities appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        initMyData()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This only opens the add screen; the new heading appears through the reload in onResume.
        ll_addhead.setOnClickListener {
            val intent = Intent(activity, InvoiceAddActivity::class.java)
            startActivity(intent)
        }
    }
}
