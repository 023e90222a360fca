/*
 * Runs a goods search screen. As the user types, a text watcher toggles the clear button and asks
 * SearchManager for prefix suggestions, which appear in a dropdown list. On load it fetches hot
 * terms and the user's past terms and shows each one as a tappable view. A chosen term, the search
 * button or the keyboard search action each open InLifeGoodsListActivity with a "keyword" extra.
 * An incoming "keyword" extra prefills the field, which starts suggestions through the same
 * watcher.
 */
package com.belromex.inlife.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.TextView

import com.belromex.R
import com.belromex.activity.SwipeBackActivity
import com.belromex.inlife.adapter.RealTimeSearchResultAdapter
import com.belromex.inlife.manager.SearchManager
import com.belromex.inlife.model.SearchTermsData
import com.belromex.view.SearchHistoryTextView

import kotlinx.android.synthetic.main.inlife_activity_search_goods.*

import org.kymjs.kjframe.http.impl.HttpPostAdapterListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.tools.ToastUtils
import org.kymjs.kjframe.ui.KJActivityStack

class SearchGoodsActivity : SwipeBackActivity(), SearchHistoryTextView.Companion.OnClickTextListener {

    /**
     * Built during construction with this activity as argument. It is shared by the suggestion
     * list and its item click handler.
     */
    val realTimeSearchResultAdapter = RealTimeSearchResultAdapter(this)

    /**
     * Empty text hides the list without a request. Otherwise the current text is sent and captured
     * as query. For example, typing "ab" then "abc" sends two requests, and a late "ab" reply is
     * dropped by the check below.
     */
    private fun showRealTimeSearchResult() {
        if (TextUtils.isEmpty(etSearch.text)) {
            lvRealTimeResult.visibility = View.GONE
            return
        }

        val query = etSearch.text.toString()
        SearchManager.manager.searchTermsPrefix(query, object : HttpPostAdapterListener<SearchTermsData>() {
            override fun onResult(statusCode: Int, result: HttpResult<SearchTermsData>?) {
                // Responses for text the field no longer holds are ignored.
                if (etSearch.text.toString() != query) return
                // The result is force-unwrapped, so a null result throws here.
                realTimeSearchResultAdapter.updateData(result!!.jsonResult.data.searchTermList, query)
                // The list is shown only when the updated adapter holds at least one suggestion.
                if (realTimeSearchResultAdapter.count == 0) {
                    lvRealTimeResult.visibility = View.GONE
                } else {
                    lvRealTimeResult.visibility = View.VISIBLE
                }
            }
        })

    }


    override fun initData() {
        ivBackFinish.setOnClickListener(this)
        ivEditClear.setOnClickListener(this)
        tvStartSearch.setOnClickListener(this)

        lvRealTimeResult.adapter = realTimeSearchResultAdapter
        // Reuses onClickText, so tapping a suggestion opens results just like tapping a hot or
        // history term.
        lvRealTimeResult.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onClickText(realTimeSearchResultAdapter.getItem(position))
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(etSearch.text)) {
                    ivEditClear.visibility = View.VISIBLE
                } else {
                    ivEditClear.visibility = View.GONE
                }
                // The label next to the clear button always shares its visibility.
                tv_ivEditClear_word.visibility = ivEditClear.visibility
                showRealTimeSearchResult()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This assigns the activity's own intent property rather than a local
                    // variable. Afterwards the activity is closed through KJActivityStack.
                    intent = Intent(this@SearchGoodsActivity, InLifeGoodsListActivity::class.java)
                    intent.putExtra("keyword", etSearch.text.toString())
                    startActivity(intent)
                    KJActivityStack.create().closeActivity(SearchGoodsActivity::class.java)
                }
                // Returning false leaves the editor action unconsumed.
                return false
            }
        })

        ivClearHistory.setOnClickListener(this)




        SearchManager.manager.searchTerms(object : HttpPostAdapterListener<SearchTermsData>() {
            override fun onResult(statusCode: Int, result: HttpResult<SearchTermsData>?) {
                // Terms with empty text are dropped before views are built. Hot terms and user
                // terms fill separate layouts.
                val hotTerms: List<SearchTermsData.SearchTerm> = result!!.jsonResult.data.searchTermList.filter { item -> !TextUtils.isEmpty(item.term) }
                val hotTermViews = hotTerms.map { item -> SearchHistoryTextView(this@SearchGoodsActivity, item, this@SearchGoodsActivity) }
                hotTermViews.forEach { item -> hotIrregularLayout.addView(item) }

                val userTerms: List<SearchTermsData.SearchTerm> = result.jsonResult.data.searchUserTermList.filter { item -> !TextUtils.isEmpty(item.term) }
                val userTermViews = userTerms.map { item -> SearchHistoryTextView(this@SearchGoodsActivity, item, this@SearchGoodsActivity) }
                userTermViews.forEach { item -> historyIrregularLayout.addView(item) }


                // This only reveals the history section when at least one user term exists. It
                // never hides it.
                if (historyIrregularLayout.childCount > 0) {
                    rlHistory.visibility = View.VISIBLE
                }

            }

        })

        // This runs after the watcher is registered, so setText fires it and fetches suggestions.
        // The cursor is then placed at the end of the keyword.
        val keyword = intent.getStringExtra("keyword")

        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword)
            etSearch.setSelection(keyword.length)
        }

    }


    override fun setRootView() {
        setContentView(R.layout.inlife_activity_search_goods)
    }

    /**
     * Dispatches on view identity for the four views registered with this listener in initData.
     */
    override fun widgetClick(v: View?) {
        if (v == ivBackFinish) {
            finish()
        } else if (v == ivEditClear) {
            // Clearing the text fires the watcher, which hides the clear button and the suggestion
            // list.
            etSearch.setText(null)
        } else if (v == ivClearHistory) {
            // Local history is cleared before the server replies. The toast appears on any
            // onResult, whatever the status code.
            historyIrregularLayout.removeAllViews()
            rlHistory.visibility = View.GONE
            SearchManager.manager.clearSearchTerms(object : HttpPostAdapterListener<Any>() {
                override fun onResult(statusCode: Int, result: HttpResult<Any>?) {
                    ToastUtils.showMessage(this@SearchGoodsActivity, "清空搜索历史成功")
                }
            })
        } else if (v == tvStartSearch) {
            // Unlike the keyboard search action, this keeps the search screen open underneath.
            val intent = Intent(this@SearchGoodsActivity, InLifeGoodsListActivity::class.java)
            intent.putExtra("keyword", etSearch.text.toString())
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Also removes this activity from KJActivityStack before finishing.
        KJActivityStack.create().closeActivity(SearchGoodsActivity::class.java);
        finish()
    }

    /**
     * Called by SearchHistoryTextView taps and suggestion clicks. The term's text is passed on as
     * the keyword.
     */
    override fun onClickText(searchTerm: SearchTermsData.SearchTerm) {
        val intent = Intent(this@SearchGoodsActivity, InLifeGoodsListActivity::class.java)
        intent.putExtra("keyword", searchTerm.term)
        startActivity(intent)
    }
}
