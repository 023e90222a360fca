/*
 * Search entry for the red-packet goods list. It keeps the batch code it was opened with, shows
 * the clear control only while the field has text, and on search closes any open
 * RedGoodsListActivity, then opens a new one with the typed keyword and the same batch code, and
 * finishes itself. Clicks all go through widgetClick, which tells the three views apart by
 * identity.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.belromex.R
import com.belromex.activity.SwipeBackActivity

import kotlinx.android.synthetic.main.inlife_activity_red_search_goods.*

import org.kymjs.kjframe.ui.KJActivityStack

class RedSearchGoodsActivity : SwipeBackActivity() {
    private var batchCode: String? = ""

    override fun initData() {
        batchCode = intent.getStringExtra("batchCode")
        ivBackFinish.setOnClickListener(this)
        ivEditClear.setOnClickListener(this)
        tvStartSearch.setOnClickListener(this)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(etSearch.text)) {
                    ivEditClear.visibility = View.VISIBLE
                } else {
                    ivEditClear.visibility = View.GONE
                }
                // The text label beside the clear icon takes the icon's visibility, so the two
                // always show and hide together.
                tv_ivEditClear_word.visibility = ivEditClear.visibility
            }
        })

    }

    override fun setRootView() {
        setContentView(R.layout.inlife_activity_red_search_goods)
    }

    override fun widgetClick(v: View?) {
        if (v == ivBackFinish) {
            finish()
        } else if (v == ivEditClear) {
            // Clearing the field fires afterTextChanged, which then hides the clear icon and its
            // label.
            etSearch.setText(null)
        } else if (v == tvStartSearch) {
            val activityStack: KJActivityStack = KJActivityStack.create()
            // Closes the list that opened this screen, so the back stack never holds two lists for
            // the batch. An empty keyword is still sent, and the new list then shows unfiltered
            // goods.
            activityStack.closeActivity(RedGoodsListActivity::class.java)

            val intent = Intent(this@RedSearchGoodsActivity, RedGoodsListActivity::class.java)
            intent.putExtra("keyword", etSearch.text.toString())
            intent.putExtra("batchCode", batchCode)
            startActivity(intent)
            finish()
        }
    }

}
