/*
 * Runs a search screen that shows two groups of up to ten saved search terms, lets the user clear
 * that history, and shows live suggestions in a RecyclerView while the title bar text changes.
 * Terms come from ShopManager callbacks, and each response rebuilds only its own views. Choosing a
 * term by any route closes any open SearchResultActivity, opens a new one with the term under
 * "keyword", and finishes this screen. The suggestion adapter shares mList, so fuzzy results reach
 * the list by refilling mList and calling onRefresh.
 */
package com.belromex.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belromex.R
import com.belromex.adapter.SearchKeywordAdapter
import com.belromex.bean.SearchTermList
import com.belromex.bean.SearchTermResultInfo
import com.belromex.bean.SearchUserTermList
import com.belromex.data.ResultDate
import com.belromex.manager.ShopManager
import com.belromex.tools.StatusBarUtil
import com.belromex.view.TitleBar
import com.belromex.widget.CustomSizeViewGroup

import org.kymjs.kjframe.http.impl.HttpPostListener
import org.kymjs.kjframe.http.impl.HttpResult
import org.kymjs.kjframe.ui.KJActivityStack

class SearchActivity : SwipeBackActivity() {

    var mAdapter: SearchKeywordAdapter? = null
    /**
     * Shared with mAdapter from the moment the adapter is built, so it is cleared and refilled in
     * place rather than replaced.
     */
    val mList = ArrayList<SearchTermList>()
    var mKeyword = ""

    override fun setRootView() {
        setContentView(R.layout.activity_search)
    }

    override fun initWidget() {
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_search_root).setOnClickListener(this)
        // The adapter is created here, and getSearchFuzzy reaches it only through a safe call, so
        // suggestions are dropped if that callback runs while mAdapter is null.
        mAdapter = SearchKeywordAdapter(this, mList)
        findViewById<RecyclerView>(R.id.recycler_search).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_search).adapter = mAdapter
    }

    override fun initData() {
        initTitleView()
        getSearchData()
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            com.quamevik.ymLifeStyle.R.id.iv_clear -> {
                deleteSearchData()
            }

            R.id.titlebar_img_back -> {

            }
            com.quamevik.ymLifeStyle.R.id.ll_search_root -> {
                hideKeyboard()
            }
        }
    }

    //标题
    fun initTitleView() {
        //修改StatusBar颜色
        StatusBarUtil.setStatusBarColor(this, R.color.searchstatus_color)
        // The "keyword" extra is optional, and the search box keeps its default text when it is
        // absent.
        val keyword = intent.getStringExtra("keyword")
        if (keyword != null) {
            findViewById<TitleBar>(R.id.titleBar).setBarSearchText(keyword)
        }
        findViewById<TitleBar>(R.id.titleBar).setBarBack(R.color.searchstatus_color)
        findViewById<TitleBar>(R.id.titleBar).setBarClickListener(object :
            TitleBar.TitleBarClickListener() {
            override fun onActionSearch() {
                // Closes any existing result screen first, so there is only one
                // SearchResultActivity after the new one opens.
                KJActivityStack.create().closeActivity(SearchResultActivity::class.java)
                val bundle = Bundle()
                bundle.putString("keyword", findViewById<TitleBar>(R.id.titleBar).searchText)
                showActivity(this@SearchActivity, SearchResultActivity::class.java, bundle)
                finish()
            }

            override fun onEditTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Tests the title bar's current text rather than s. Non-empty text swaps the
                // history panel for the suggestion list and requests matches, and empty text swaps
                // them back.
                if (!TextUtils.isEmpty(findViewById<TitleBar>(R.id.titleBar).searchText)) {
                    findViewById<LinearLayout>(R.id.ll_search).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_search).visibility = View.VISIBLE
                    getSearchFuzzy(s.toString())
                } else {
                    findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_search).visibility = View.GONE
                }

            }

            override fun onLeftImageClick(ivLeft: ImageView?) {
                finish()
                // Zero for both animations makes the back button close the screen with no
                // transition.
                overridePendingTransition(0, 0)
            }
        })
    }

    //获取搜索数据
    private fun getSearchData() {

        // Both tag groups are emptied before the request, so reloading after a delete does not
        // stack duplicate chips. On a non-200 code they simply stay empty.
        findViewById<CustomSizeViewGroup>(R.id.vg_size).removeAllViews()
        findViewById<CustomSizeViewGroup>(R.id.vg_size2).removeAllViews()
        ShopManager.getInstance().getUserSearchData(object :
            HttpPostListener<SearchTermResultInfo> {
            override fun onResult(code: Int, result: HttpResult<SearchTermResultInfo>?) {
                if (code == 200) {
                    var searchTermList: ArrayList<SearchTermList> = result!!.data.searchTermLists
                    var dataList: ArrayList<SearchTermList> = ArrayList<SearchTermList>()
                    findViewById<LinearLayout>(R.id.ll_search2).visibility = View.VISIBLE
                    // Only the first ten terms are shown: 15 terms give indices 0 to 9, 4 terms
                    // give all four, and 0 terms hide the whole ll_search2 section.
                    if (searchTermList.size > 10) {
                        for (i in 0 until 10) {
                            dataList.add(searchTermList!!.get(i))
                        }
                    } else if (searchTermList.size == 0) {
                        findViewById<LinearLayout>(R.id.ll_search2).visibility = View.GONE
                    } else {
                        dataList.addAll(searchTermList)
                    }
                    for (i in 0 until dataList.size) {
                        // Each chip's listener keeps its own index into dataList and reads the
                        // term from it when tapped.
                        val counter = i
                        var child: View =
                            LayoutInflater.from(this@SearchActivity)
                                .inflate(R.layout.search_item_text, null)
                        child.findViewById<TextView>(R.id.txt).text = dataList!!.get(i).term
                        child.findViewById<TextView>(R.id.txt).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                var bundle = Bundle()
                                bundle.putString("keyword", dataList.get(counter).term)
                                KJActivityStack.create().closeActivity(SearchResultActivity::class.java)
                                showActivity(this@SearchActivity,SearchResultActivity ::class.java,bundle)
                                finish()
                            }

                        })
                        // Terms from searchTermLists fill vg_size2 under ll_search2. The user list
                        // below fills vg_size under ll_search1.
                        findViewById<CustomSizeViewGroup>(R.id.vg_size2).addView(child)
                    }

                    var searchUserTermList: ArrayList<SearchUserTermList> =
                        result.data.searchUserTermLists
                    var dataList2: ArrayList<SearchUserTermList> = ArrayList<SearchUserTermList>()
                    findViewById<LinearLayout>(R.id.ll_search1).visibility = View.VISIBLE
                    // Same ten-item cap and empty-hides-section rule as the first group, applied
                    // to searchUserTermLists.
                    if (searchUserTermList.size > 10) {
                        for (i in 0 until 10) {
                            dataList2.add(searchUserTermList!!.get(i))
                        }
                    } else if (searchUserTermList.size == 0) {
                        findViewById<LinearLayout>(R.id.ll_search1).visibility = View.GONE
                    } else {
                        dataList2.addAll(searchUserTermList)
                    }
                    for (i in 0 until dataList2.size) {
                        val counter = i
                        var child: View =
                            LayoutInflater.from(this@SearchActivity)
                                .inflate(R.layout.search_item_text, null)
                        child.findViewById<TextView>(R.id.txt).text = dataList2!!.get(i).term
                        child.findViewById<TextView>(R.id.txt).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                KJActivityStack.create().closeActivity(SearchResultActivity::class.java)
                                var bundle = Bundle()
                                bundle.putString("keyword", dataList2.get(counter).term)
                                showActivity(this@SearchActivity,SearchResultActivity ::class.java,bundle)
                                finish()
                            }

                        })
                        findViewById<CustomSizeViewGroup>(R.id.vg_size).addView(child)
                    }
                }
            }
        })
    }

    //删除关键字
    private fun deleteSearchData() {
        // Clears the saved history on the server and rebuilds both groups only when the code is
        // 200 and data.success is true. Otherwise the chips already on screen stay as they are.
        ShopManager.getInstance().deleteUserSearchData(object : HttpPostListener<ResultDate> {
            override fun onResult(code: Int, result: HttpResult<ResultDate>?) {
                if (code == 200) {
                    if (result!!.data.success) {
                        getSearchData()
                    }
                }
            }
        })
    }

    //模糊查询
    fun getSearchFuzzy(keyword: String) {
        // The list is emptied as soon as a new request starts, before any result arrives.
        mList.clear()
        ShopManager.getInstance().getSearchFuzzy(keyword, object :
            HttpPostListener<SearchTermResultInfo> {
            override fun onResult(code: Int, result: HttpResult<SearchTermResultInfo>?) {
                // A response is used only if its keyword still matches the box. For example, if
                // the reply for "ab" arrives after the user has typed "abc", it is ignored, so
                // older replies cannot overwrite newer ones.
                if (code == 200 && keyword == findViewById<TitleBar>(R.id.titleBar).searchText) {
                    // An empty result leaves mList cleared but does not call onRefresh.
                    if (result!!.data.searchTermLists.size > 0) {
                        mList.clear()
                        mList.addAll(result!!.data.searchTermLists)
                        // Stores the text these suggestions were fetched for.
                        mKeyword = findViewById<TitleBar>(R.id.titleBar).searchText
                        mAdapter?.onRefresh(mList)
                        // The click listener is set again on every non-empty result and replaces
                        // the previous one.
                        mAdapter?.setOnItemClickLitener(object : SearchKeywordAdapter.OnItemClickLitener{
                            override fun onItemClick(view: View?, position: Int) {
                                KJActivityStack.create().closeActivity(SearchResultActivity::class.java)
                                var bundle = Bundle()
                                // The keyword is read from the tapped row's tv_search text, not
                                // from mList. If no view holder is bound at that position,
                                // textView stays null and the bundle gets a null "keyword".
                                var holder: RecyclerView.ViewHolder? =  findViewById<RecyclerView>(R.id.recycler_search)?.findViewHolderForAdapterPosition(position)
                                var item = holder?.itemView
                                var textView: TextView? = if (holder != null && item != null) {
                                    item.findViewById(R.id.tv_search)
                                } else {
                                    null
                                }
                                bundle.putString("keyword",textView?.text?.toString())
                                showActivity(this@SearchActivity,SearchResultActivity ::class.java,bundle)
                                finish()
                            }

                        })
                    }

                }
            }
        })
    }

    fun hideKeyboard() {
        // Only a focused view provides a window token, so nothing happens when no view has focus.
        var view = currentFocus
        if (view != null) {
            var imm =
                (getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
