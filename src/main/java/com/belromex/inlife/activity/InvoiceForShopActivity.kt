/*
 * Shows the saved invoice headers in two sections, individual and company, lets the user pick
 * exactly one, and then either returns that pick or submits an invoice application with it. Each
 * onResume calls initHttp, whose result resets the selection and rebuilds both lists through
 * initAdapter. The adapters' click callbacks then write the chosen header's id and title into mId
 * and name. The confirm button reads these fields: with intent extra type 1 it posts them on DNBus
 * under inlife_choose_Invoice and closes, and otherwise applyInvoice sends mId with the intent's
 * orderNo through InvoiceManager.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.InvoiceHead2ForShopAdapter
import com.belromex.inlife.adapter.InvoiceHeadForShopAdapter
import com.belromex.inlife.manager.InvoiceManager
import com.belromex.inlife.model.InvoiceHeadListBean
import com.belromex.inlife.model.InvoiceIdBean
import com.belromex.inlife.model.InvoiceItemBean

import org.kymjs.kjframe.bus.DNBus
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.utils.LoggerUtil

/**
 * 店铺的提交开票申请
 */
class InvoiceForShopActivity : SwipeBackActivity() {

    /**
     * Id of the selected header, with -1 meaning nothing is selected; every confirm path checks
     * mId < 0 before using it.
     */
    private var mId: Long = -1L
    /**
     * Title of the selected header, set together with mId and sent with it in the type 1 bus
     * event.
     */
    private var name = ""

    override fun setRootView() {
        setContentView(R.layout.activity_invoice_shop)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val intent = Intent(this, InvoiceAddActivity::class.java)
            startActivity(intent)

        }

        // Closes and posts a null payload on the same event that confirm uses, so a listener
        // receives an explicit empty choice.
        findViewById<TextView>(R.id.tv_no).setOnClickListener {
            finish()
            DNBus.getDefault().post("inlife_choose_Invoice",null)

        }

        // Read once here, so the confirm listener keeps the mode the screen was opened with: 1
        // returns the choice, and any other value, including the default 0, submits an
        // application.
        val type = intent.getIntExtra("type", 0)

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            if (type == 1) {
                if (mId < 0) {
                    ToastUtils.showMessage("请选择抬头")
                    return@setOnClickListener
                }
                DNBus.getDefault().post("inlife_choose_Invoice",
                    InvoiceIdBean.Data.InvoiceHeader(mId, name))
                finish()
            } else {
                applyInvoice()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so headers added or edited in the screens opened from here show
        // up on return, at the cost of clearing any selection.
        initHttp()
    }

    /**
     * Needs a selected header; the loading dialog is dismissed in both callbacks, and only success
     * closes the screen.
     */
    private fun applyInvoice() {
        if (mId < 0) {
            ToastUtils.showMessage("请选择抬头")
            return
        }
        var orderNo = intent.getStringExtra("orderNo")

        this.showCustomDialog(R.string.loading)
        InvoiceManager.INSTANCE.applyInvoice(orderNo, mId,
            object : HttpPostAdapterListener<InvoiceItemBean>() {
                override fun onResult(statusCode: Int,
                    result: HttpResult<InvoiceItemBean>) {
                    this@InvoiceForShopActivity.dismissCustomDialog()
                    finish()
                }

                // Non-success responses keep the screen open with the selection intact and show
                // the server message.
                override fun onOtherResult(result: HttpResult<InvoiceItemBean>?) {
                    super.onOtherResult(result)
                    this@InvoiceForShopActivity.dismissCustomDialog()
                    ToastUtils.showMessage(result?.msg)
                }
            })
    }

    /**
     * Hides each section whose list is empty, then binds fresh adapters over the same list objects
     * that the click callbacks mutate, so those callbacks and the adapters share one set of select
     * flags.
     */
    private fun initAdapter(individualList: MutableList<InvoiceHeadListBean.Individual>,
        companyList: MutableList<InvoiceHeadListBean.Company>) {
        if (individualList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_people).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_people).visibility = View.VISIBLE
        }
        if (companyList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_company).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_company).visibility = View.VISIBLE
        }

        val peopleAdapter = InvoiceHeadForShopAdapter(this, individualList)
        findViewById<RecyclerView>(R.id.rv_people)?.layoutManager =
            LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.rv_people)?.adapter = peopleAdapter
        // Nested scrolling is off because both lists sit inside one NestedScrollView, which does
        // the scrolling.
        findViewById<RecyclerView>(R.id.rv_people)?.isNestedScrollingEnabled = false

        val companyAdapter = InvoiceHead2ForShopAdapter(this, companyList)
        findViewById<RecyclerView>(R.id.rv_company)?.layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_company)?.adapter = companyAdapter
        findViewById<RecyclerView>(R.id.rv_company)?.isNestedScrollingEnabled = false

        peopleAdapter.setOnItemClickListener(object : InvoiceHeadForShopAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item$position")
                // Flags in both lists are cleared before one is set, so a single header is
                // selected across the two sections and both adapters are refreshed.
                individualList.forEach {
                    it.select = false
                }
                companyList.forEach {
                    it.select = false
                }
                individualList[position].select = true
                mId = individualList[position].id
                name = individualList[position].invoiceTitle
                peopleAdapter?.notifyDataSetChanged()
                companyAdapter?.notifyDataSetChanged()
            }

            // Individual headers are edited with type 0 and only id and title passed.
            override fun onEditClick(position: Int) {
                LoggerUtil.i("点击了Edit$position")
                val data = individualList[position]
                val intent = Intent(this@InvoiceForShopActivity,
                    InvoiceEditActivity::class.java)
                intent.putExtra("type", 0)
                intent.putExtra("id", data.id)
                intent.putExtra("invoiceTitle", data.invoiceTitle)
                startActivity(intent)
            }

        })
        companyAdapter.setOnItemClickListener(object : InvoiceHead2ForShopAdapter.Companion.OnItemClickListener {
            override fun onItemClick(position: Int) {
                LoggerUtil.i("点击了item$position")
                individualList.forEach {
                    it.select = false
                }
                companyList.forEach {
                    it.select = false
                }
                companyList[position].select = true
                mId = companyList[position].id
                name = companyList[position].invoiceTitle
                peopleAdapter?.notifyDataSetChanged()
                companyAdapter?.notifyDataSetChanged()
            }

            // Company headers use type 1 and pass the whole bean along with its id.
            override fun onEditClick(position: Int) {
                LoggerUtil.i("点击了Edit$position")
                val data = companyList[position]
                val intent = Intent(this@InvoiceForShopActivity,
                    InvoiceEditActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("company", data)
                intent.putExtra("id", data.id)
                startActivity(intent)
            }
        })

    }

    fun initHttp() {
        InvoiceManager.INSTANCE.getHeadList(
            object : HttpPostAdapterListener<InvoiceHeadListBean>() {
                override fun onResult(statusCode: Int,
                    result: HttpResult<InvoiceHeadListBean>) {
                    // Clears the selection before rebuilding, because the new list objects carry
                    // their own select flags and the old id may no longer match a shown item.
                    mId = -1
                    name = ""
                    val beanData = result.getJsonResult().data as InvoiceHeadListBean
                    findViewById<NestedScrollView>(R.id.pull_view_main).visibility = View.VISIBLE
                    // A missing list becomes an empty one, so initAdapter hides that section
                    // rather than failing.
                    val individualList = beanData.individualList?: mutableListOf()
                    val companyList = beanData.companyList?: mutableListOf()
                    initAdapter(individualList, companyList)
                }
            })
    }
}
