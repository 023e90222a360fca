/*
 * Shows a paged product grid for one category, optionally narrowed to a brand. A sort bar offers
 * default or newest (through a drop-down), sales, and price ascending or descending, and a
 * right-hand drawer filters by sub-category, brand and price range. Each sort or filter change
 * follows one path: clear mData, reset pageNumber to 1, clear the recycler's view pool, then call
 * fetchSortDetail. Its callback fills mData and, until isCategoryDone is set, calls
 * fetchCategoryList to fill the drawer's category and brand grids. Scrolling to the end sets
 * isloading, so the next page is appended without the loading dialog and without clearing mData.
 * setRootView must run before initData and initWidget, because both read the activity field it
 * sets.
 */
package com.belromex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.belromex.R;
import com.belromex.adapter.ProductSortGridAdapter;
import com.belromex.bean.BrandListInfo;
import com.belromex.bean.ItemCategoryInfo;
import com.belromex.bean.ItemCategoryListInfo;
import com.belromex.bean.SearchResultInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataCollectUtils;
import com.belromex.view.DropDownView;
import com.belromex.view.TitleBar;
import com.belromex.widget.BrandSortPopupWindow;
import com.belromex.widget.ChooseSearchSortPopupWindow;
import com.belromex.widget.CustomDrawerLayout;
import com.belromex.widget.MyGridView;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.tools.StringUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 商品列表
 */
public class ProductSortActivity extends SwipeBackActivity implements TextWatcher {

	/**
	 * Fields marked click = true have their taps handled by widgetClick, which switches on the
	 * view id.
	 */
	@BindView(id = R.id.empty_title)
	private TitleBar empty_title;
	@BindView(id = R.id.title_sort_select)
	private TitleBar sort_title ;
	@BindView(id = R.id.brand_title)
	private TitleBar brand_title ;
	@BindView(id = R.id.recycler_view_test_rv)
	private XRecyclerView recyclerViewl;
	@BindView(id = R.id.drop_down_view)
	private DropDownView mDropDownView;
	@BindView(id = R.id.changeview , click = true)
	private RelativeLayout changeview;
	@BindView(id = R.id.ll_sort_brand)
	private LinearLayout ll_sort_brand ;
	@BindView(id = R.id.dl_root)
	private CustomDrawerLayout dl_root ;
	@BindView(id = R.id.gridView_select)
	private MyGridView gridView_select ;
	@BindView(id = R.id.gridView_select_brand)
	private MyGridView gridView_select_brand ;
	
	/**
	 * Tapping this arrow switches the brand grid between the short list (at most nine entries) and
	 * the full list.
	 */
	@BindView(id = R.id.sort_category_arrow2 , click = true)
	private ImageView sort_category_arrow2 ;
	@BindView(id = R.id.sort_category_arrow1 , click = true)
	private ImageView sort_category_arrow1 ;

	//价格输入编辑框
	@BindView(id = R.id.edit_lowprice)
	private EditText edit_lowprice ;
	@BindView(id = R.id.edit_hightprice)
	private EditText edit_hightprice ;
	
	@BindView(id = R.id.sort_root , click = true)
	private RelativeLayout sort_root;
	
	@BindView(id = R.id.changeview_icon )
	private ImageView changeview_icon ;
	/**
	 * Opens the ChooseSearchSortPopupWindow category chooser.
	 */
	@BindView(id = R.id.ll_sort , click = true)
	private LinearLayout ll_sort ;
	
	/**
	 * Cancel restores the drawer's launch-time filters, and check applies the current ones through
	 * doConfirmClick.
	 */
	@BindView(id = R.id.tv_sort_cancel)
	private TextView btn_cancel;
	@BindView(id = R.id.tv_sort_check)
	private TextView btn_check;
	
	/**
	 * Sort bar cells: 0 opens the default/newest drop-down, 1 sorts by sales, 2 sorts by price.
	 */
	@BindView(id = R.id.rl_sort_0, click = true)
	private RelativeLayout rl_sort_0;
	@BindView(id = R.id.rl_sort_1, click = true)
	private RelativeLayout rl_sort_1;
	@BindView(id = R.id.rl_sort_2, click = true)
	private RelativeLayout rl_sort_2;
	/**
	 * Each arrow's tag holds an int state that changeSort reads and flips. initWidget sets all
	 * three before any tap, because an unset tag would fail the int unboxing cast.
	 */
	@BindView(id = R.id.iv_arrow_0)
	private ImageView iv_arrow_0;
	@BindView(id = R.id.iv_arrow_1)
	private ImageView iv_arrow_1;
	@BindView(id = R.id.iv_arrow_2)
	private ImageView iv_arrow_2;
	@BindView(id = R.id.tv_0)
	private TextView tv_0;
	@BindView(id = R.id.tv_1)
	private TextView tv_1;
	@BindView(id = R.id.tv_2)
	private TextView tv_2;
	/**
	 * Shows the name of the brand picked in the drawer.
	 */
	@BindView(id = R.id.tv_brand)
	private TextView tv_brand ;

	/**
	 * Made visible when the network is unavailable. fetchSortDetail hides it again after any
	 * response.
	 */
	@BindView(id = R.id.layout_empty)
	private LinearLayout layout_empty;
	

	@BindView(id = R.id.iv_prompt1)
	private ImageView iv_prompt1;
	
	/**
	 * Made visible when a successful response leaves mData empty.
	 */
	@BindView(id = R.id.ll_nogood)
	private LinearLayout ll_nogood ;
	@BindView(id = R.id.iv_prompt)
	private ImageView iv_prompt ;
	@BindView(id = R.id.message2)
	private TextView message2 ;
	@BindView(id = R.id.progressbar2)
	private ProgressBar progressbar2;
	/**
	 * Retries the product request for currentCategoryId.
	 */
	@BindView(id = R.id.tv_refresh , click = true)
	private TextView tv_refresh;
	@BindView(id = R.id.tv_prompt)
	private TextView tv_prompt ;

	/**
	 * This activity itself, set in setRootView and used as the Context for dialogs, resources and
	 * network checks.
	 */
	private ProductSortActivity activity ;
	private LinearLayout ll_inprice2 ;
	/**
	 * Adapters for the drawer's category grid and brand grid. They are rebound to whichever
	 * show-list is current through refresh.
	 */
	private KJAdapter<ItemCategoryListInfo> mSelectGrideAdapter ;
	private KJAdapter<BrandListInfo> mSelectBrandGrideAdapter ;
	private KJAdapter<String> mSelListAdapter ;
	/**
	 * Dismissed by popupwindowListener when its cancel or ok button is tapped.
	 */
	private BrandSortPopupWindow brandSortPopupWindow;
	private GridLayoutManager mGridLayoutManager;
	private String cId;
	private String imageUrl;
	/**
	 * Layout mode: 1 means a two-column grid and 2 means a single column. It is passed to the
	 * adapter and flipped by the title bar's right image.
	 */
	private int togle = 1 ;
	/**
	 * Index of the highlighted entry in the drawer's category grid.
	 */
	private int selPosition = 0 ;
	/**
	 * Index, as a string, of the highlighted brand. It is reset to "0" (the "全部" entry) whenever
	 * the category list is reloaded.
	 */
	private String selBrandPosition = "0" ;
	/**
	 * Brand index as of the last successful fetch. doConfirmClick compares it with
	 * selBrandPosition to detect a brand change.
	 */
	private String selBrandnet = "" ;
	private boolean toggle1 = true ;
	/**
	 * True while the brand grid shows the short list mBrand9, and false while it shows the full
	 * mBrand.
	 */
	private boolean toggle2 = true ;
	private View gray_view ;
	private ProgressBar progressBar ; 
	private TextView message;
	/**
	 * Load-more footer added to the recycler. progressBar and message below live inside it.
	 */
	private View footerView ;
	/**
	 * Cached category chooser. It is rebuilt only when it is null or when isReSetSort has been set
	 * by cancel.
	 */
	private ChooseSearchSortPopupWindow window ;
	private RotateAnimation animation;
	private String sel_list_position =  "0" ;
	
	
    /**
     * Normalised price bounds sent with product requests. They are produced by comPare, and "" for
     * both means no price filter.
     */
    private String mLowPrice = "" ;
    private String mHightPrice ="" ;
	/**
	 * One-based page index of the last page requested.
	 */
	private int pageNumber = 1 ;
	/**
	 * Category id used for every product request and changed through the ll_sort popup. It stays
	 * "0" when the intent carries no category.
	 */
	private String itemPosition = "0";

	private String sort = "default"; //排序字段（综合：默认值，销量：soldNum,价格：price,时间：fresh）
	private String sortType = "desc";//价格升降序asc(升序),desc(降序)；价格排序时使用
	private boolean visibal = true ;
	private boolean isfirst = true ;
	/**
	 * True unless the drawer is being closed by the confirm button or the back key. Only in that
	 * case does onDrawerClosed apply the filters.
	 */
	private boolean isOutSideClick = true ;

	/**
	 * Total page count from the last response that had search results. onLoadMore stops when
	 * pageNumber reaches it.
	 */
	private int urlCategroyPage  = 0 ;
	private boolean isFirst = true ;
	/**
	 * Mirrors togle for newly loaded items: 0 tags each item with toggle 1, and 1 tags it with
	 * toggle 2.
	 */
	private int loadType = 0 ;
	/**
	 * Raw "position" and "categoryId" intent extras. position takes precedence in initData.
	 */
	private String sortPosition = "" ;
	private String mainPosition ="";
	/**
	 * Set once the drawer's category and brand lists have loaded. Until then every successful
	 * product response triggers fetchCategoryList.
	 */
	private boolean isCategoryDone = false;
	/**
	 * True during an infinite-scroll load. While set, fetchSortDetail skips the dialog and appends
	 * to mData instead of replacing it.
	 */
	private boolean isloading = false ;
	/**
	 * Brand id sent with every product and category request.
	 */
	private String selBranditem = "" ;
	private ArrayList<ItemCategoryListInfo> itemCategoryListInfos = new ArrayList<>();
	private ArrayList<BrandListInfo> brandListInfos = new ArrayList<>();
	/**
	 * Launch-time category id, brand id and category name, restored by the drawer's cancel button.
	 */
	private String firstCId = "0" ;
	private String firstBId = "" ;
	private String firstCName = "" ;
	/**
	 * Root category id taken from the first category response and handed to the chooser popup.
	 */
	private String rootCId = "0" ;
	/**
	 * Ensures that only the first category response sets rootCId and firstCName.
	 */
	private boolean isFirstGet = true ;
	private String mainTitle = "" ;

	/**
	 * Category id of the last successful product request. It feeds the change check in
	 * doConfirmClick.
	 */
	private String CIdBefore = "" ;
	/**
	 * Shared listener for brandSortPopupWindow that closes it on its cancel or ok button.
	 */
	private View.OnClickListener popupwindowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.btn_cancel || id == R.id.btn_ok){
				brandSortPopupWindow.dismiss();
			}
		}
	};
 
	/**
	 * Applies the drawer's filters, but only when something differs from what was last fetched;
	 * otherwise it only hides the keyboard.
	 */
	private void doConfirmClick() {
		hideKeyboard();
		// Refetches if the category moved (either CIdBefore or currentCategoryId differs from
		// itemPosition), the brand index changed, or either price box's text differs from the
		// stored bound. Example: stored bounds "" and "", the user types 50 in the low box, ""
		// differs from "50", so a new first page is loaded.
		if(! (CIdBefore.equals(itemPosition) && currentCategoryId.equals(itemPosition) ) ||   !selBrandnet.equals(selBrandPosition) || !(mLowPrice.equals(edit_lowprice.getText().toString()))|| !(mHightPrice.equals(edit_hightprice.getText().toString()))){
			footerView.setVisibility(View.GONE);
			mData.clear();
			// Normalises the typed prices into mLowPrice and mHightPrice before they are sent
			// below.
			comPare();
			pageNumber =1 ;
			recyclerViewl.getRecycledViewPool().clear();
			productSortGridAdapter.notifyDataSetChanged();
			Log.e("gt", itemPosition+ "++++++++++");
			// Records the applied category so the next confirm compares against it.
			currentCategoryId = itemPosition ;
			Log.e("gt", itemPosition+"___________");

				// Both bounds empty means no price filter, so empty strings are sent.
				if(mLowPrice.equals("") && mHightPrice.equals("")){
					fetchSortDetail(currentCategoryId, sort, sortType, "",  "", "1");
				}else{
					fetchSortDetail(currentCategoryId, sort, sortType, ""+mLowPrice,  ""+mHightPrice, "1");
				}	
		}

	}

	/**
	 * Turns the two price boxes into a bounded range. One empty box makes the other the bound, two
	 * zeros or two empty boxes clear the filter, and reversed bounds are swapped.
	 */
	private void comPare() {
		String min =edit_lowprice.getText().toString() ;
		String max = edit_hightprice.getText().toString() ;
		if(min.equals("") || max.equals("")){
			// Example: low "" and high "200" give "0" and "200".
			if(min.equals("") && (!max.equals(""))){
				mLowPrice = "0" ;
				mHightPrice = max ;
			}else if((!min.equals("")) && max.equals("")){
				// 只填最低价时以9999999作为上限
				mLowPrice = min ;
				mHightPrice = "9999999" ;
			}else{
				// Both boxes empty: no price filter.
				mLowPrice = "" ;
				mHightPrice = "" ;
			}
		}else{
			// Both fields must hold text Double.parseDouble accepts; anything else throws
			// NumberFormatException.
			double min1 = Double.parseDouble(min) ;
			double max1 = Double.parseDouble(max);
			// Example: "300" and "100" are both non-zero and reversed, so they become "100" and
			// "300".
			if(min1 != 0 && max1 !=0){
				if(min1 > max1){
					mLowPrice = max ;
					mHightPrice = min ;
				}else{
					mLowPrice = min ;
					mHightPrice = max ;
				}	
			}else{
				// Reached when either value is zero. The two checks below then override this
				// unless both are zero, and "0" with "0" leaves the filter cleared.
				mLowPrice = "" ;
				mHightPrice = "" ;
			}
			// Example: "0" and "200" give "0" and "200".
			if(min1==0 && max1 != 0){
				mLowPrice = "0" ;
				mHightPrice =max ;
			}
			// Example: "150" and "0" give "0" and "150", treating the single non-zero value as the
			// upper bound.
			if(min1 != 0 && max1 ==0){
				mLowPrice = "0" ;
				mHightPrice = min ;
			}
			
		}
	}

	/**
	 * Switches to newest-first, starting again from page 1. Setting the price arrow tag to 0 makes
	 * the next price tap start ascending.
	 */
	private void freshAction() {
		isloading = false ;
		footerView.setVisibility(View.GONE);
		iv_arrow_2.setTag(0) ;
		mData.clear();
		pageNumber = 1;
		recyclerViewl.getRecycledViewPool().clear();
		productSortGridAdapter.notifyDataSetChanged();
		loadSortedProducts(itemPosition, "fresh", sortType, mLowPrice, mHightPrice,
				"1");
		// sort is assigned after the request because the request gets the literal. onLoadMore
		// reads sort to request later pages in the same order.
		sort = "fresh";
		changeSort(0);
	}

	/**
	 * Same as freshAction but for the default order.
	 */
	private void zongHeAction() {
		isloading = false ;
		footerView.setVisibility(View.GONE);
		iv_arrow_2.setTag(0) ;
		mData.clear();
		pageNumber = 1;
		recyclerViewl.getRecycledViewPool().clear();
		productSortGridAdapter.notifyDataSetChanged();
		loadSortedProducts(itemPosition, "default", sortType, mLowPrice, mHightPrice,
				"1");
		sort = "default";
		changeSort(0);
	}

	/**
	 * Highlights the chosen sort cell, flips its arrow state and greys out the other two. For the
	 * price cell it also starts the request, because the direction depends on the arrow state.
	 */
	private void changeSort(int togle) {
		switch (togle) {
		case 0:
			tv_0.setTextColor(activity.getResources().getColor(
					R.color.sortColor));

			// Tags 0 and 1 become 2, and 2 becomes 1, so repeated taps alternate between states 2
			// and 1.
			int tag0 = (int) iv_arrow_0.getTag();
			switch (tag0) {
			case 0:
				iv_arrow_0.setTag(2);
				break;
			case 1:
				iv_arrow_0.setTag(2);
				break;
			case 2:
				iv_arrow_0.setTag(1);
				break;
			default:
				break;
			}
			revertSort(1);
			revertSort(2);
			break;
		case 1:
			tv_1.setTextColor(activity.getResources().getColor(
					R.color.sortColor));
			int tag1 = (int) iv_arrow_1.getTag();

			// Alternates the sales arrow image between down and up, starting from down.
			switch (tag1) {
			case 0:
				iv_arrow_1.setImageResource(R.mipmap.icon_brand_down);
				iv_arrow_1.setTag(2);
				break;
			case 1:
				iv_arrow_1.setImageResource(R.mipmap.icon_brand_down);
				iv_arrow_1.setTag(2);
				break;
			case 2:
				iv_arrow_1.setImageResource(R.mipmap.icon_brand_up);
				iv_arrow_1.setTag(1);
				break;
			default:
				break;
			}
			revertSort(0);
			revertSort(2);
			break;
		case 2:
			tv_2.setTextColor(activity.getResources().getColor(
					R.color.sortColor));
			int tag = (int) iv_arrow_2.getTag();

			// Tags 0 and 1 request ascending price and leave the tag at 2; tag 2 requests
			// descending and leaves it at 1. Example: first tap asc, second desc, third asc.
			switch (tag) {
			case 0:
				recyclerViewl.getRecycledViewPool().clear();
				isloading = false ;
				footerView.setVisibility(View.GONE);
				mData.clear();
				productSortGridAdapter.notifyDataSetChanged();
				pageNumber = 1;
				sort = "price";
				sortType = "asc";
				iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu);
				iv_arrow_2.setTag(2);
				loadSortedProducts(itemPosition, "price", "asc", mLowPrice, mHightPrice,
						"1");
				break;
			case 1:
				isloading = false ;
				footerView.setVisibility(View.GONE);
				mData.clear();
				pageNumber = 1;
				sort = "price";
				recyclerViewl.getRecycledViewPool().clear();
				productSortGridAdapter.notifyDataSetChanged();
				sortType = "asc";
				loadSortedProducts(itemPosition, "price", "asc", mLowPrice, mHightPrice,
						"1");
				iv_arrow_2.setImageResource(R.mipmap.icon_brand_shengxu);

				iv_arrow_2.setTag(2);
				break;
			case 2:
				isloading = false ;
				footerView.setVisibility(View.GONE);
				mData.clear();
				pageNumber = 1;
				sort = "price";
				recyclerViewl.getRecycledViewPool().clear();
				productSortGridAdapter.notifyDataSetChanged();
				sortType = "desc";
				loadSortedProducts(itemPosition, "price", "desc", mLowPrice, mHightPrice,
						"1");
				iv_arrow_2.setImageResource(R.mipmap.icon_brand_daoxu);
				iv_arrow_2.setTag(1);
				break;
			default:
				break;
			}
			revertSort(0);
			revertSort(1);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Restores one sort cell to its idle colour and icon. It leaves the cell's tag alone.
	 */
	private void revertSort(int index) {
		switch (index) {
		case 0:
			tv_0.setTextColor(activity.getResources().getColor(R.color.text_75));
			iv_arrow_0.setImageResource(R.mipmap.action_down_icon);
			break;
		case 1:
			tv_1.setTextColor(activity.getResources().getColor(R.color.text_75));
			iv_arrow_1.setImageResource(R.mipmap.icon_brand_org);
			break;
		case 2:
			tv_2.setTextColor(activity.getResources().getColor(R.color.text_75));
			iv_arrow_2.setImageResource(R.mipmap.icon_brand_default);
			break;
		default:
			break;
		}
	}

	/**
	 * 商品样式的转换事件处理
	 */
	protected void setGridSpan(int currentState) {
		// State 1 shows two columns and any other value shows one. The cached views are dropped so
		// every row is rebound after the switch.
		if (currentState == 1) {
			recyclerViewl.getRecycledViewPool().clear();
			productSortGridAdapter.notifyDataSetChanged();
			mGridLayoutManager.setSpanCount(2);
			brand_title.setBarRightImage(R.mipmap.sort_hz, "切换");

		} else {
			recyclerViewl.getRecycledViewPool().clear();
			productSortGridAdapter.notifyDataSetChanged();
			mGridLayoutManager.setSpanCount(1);
			brand_title.setBarRightImage(R.mipmap.sort_vt, "切换");
		}
	}

	protected void initDrawerListener() {
		// Only a close matters. A swipe or tap-outside close applies the filters, while closes
		// from confirm or back have already cleared isOutSideClick.
		dl_root.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				drawerView.setClickable(true);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if(isOutSideClick){
					if(NetWorkUtils.isNetworkAvailable(activity)){
						doConfirmClick();
					}else{
						layout_empty.setVisibility(View.VISIBLE);
						ToastUtils.showMessage(activity, "网络好像有点问题\n     请检查后重试");
					}	
				}
				// Rearmed after every close so the next swipe-close applies filters again.
				isOutSideClick = true ;
				edit_lowprice.setCursorVisible(false); 
				edit_hightprice.setCursorVisible(false);
			}
		});
	}

	/**
	 * Forwards to fetchSortDetail using the itemPosition field as the category. Every caller
	 * passes itemPosition as CId, so the two agree.
	 */
	protected void loadSortedProducts(String CId ,String fOrderby,String direction , String lowp , String highp , String Page) {

		fetchSortDetail(itemPosition,fOrderby,direction ,lowp,highp,Page);
	}

	/**
	 * Maps category ids "1" to "7" to fixed title strings. Any other id leaves the title
	 * unchanged. It is used only when no MainTitle extra is given.
	 */
	protected void setTitleByCategory(String giftLevel) {
		switch (giftLevel) {
		case "1":
			brand_title.setBarTitleText("潮流女装");
			break;
		case "2":
			brand_title.setBarTitleText("品质男装");
			break;
		case "3":
			brand_title.setBarTitleText("流行女鞋");
			break;
		case "4":
			brand_title.setBarTitleText("时尚男鞋");
			break;
		case "5":
			brand_title.setBarTitleText("潮童服饰");
			break;
		case "6":
			brand_title.setBarTitleText("内衣诱惑");
			break;
		case "7":
			brand_title.setBarTitleText("户外运动");
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when it is
	 * absent, in which case this returns 0.
	 */
	public int getStatusBarHeight() {
		int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.fragment_sort_product);
		activity = ProductSortActivity.this ;
	}
	
	@Override
	public void initData() {
		super.initData();
		// Lock mode 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED. Swiping cannot open the drawer, so
		// it opens only through openDrawer in widgetClick.
		dl_root.setDrawerLockMode(1);
		sortPosition = activity.getIntent().getStringExtra("position");
		mainPosition = activity.getIntent().getStringExtra("categoryId") ;
		String brandId = activity.getIntent().getStringExtra("brandId");
		if (brandId!=null){
			selBranditem = brandId ;
			firstBId = brandId ;
		}

		// The "position" extra wins over "categoryId". Whichever is used becomes the working,
		// applied and launch category at once.
		if (sortPosition!=null) {
			itemPosition = sortPosition ;
			firstCId = sortPosition ;
			currentCategoryId = sortPosition ;
		}else if(mainPosition!=null){
			itemPosition = mainPosition ;
			firstCId = mainPosition ;
			currentCategoryId = mainPosition ;
		}

		// Without a MainTitle extra, the title falls back to the fixed mapping in
		// setTitleByCategory.
		mainTitle = activity.getIntent().getStringExtra("MainTitle");
		if (mainTitle!=null){
			firstCName = mainTitle ;
			tv_sel_gride.setText(mainTitle);
			brand_title.setBarTitleText(mainTitle);
			firstMainTitle =mainTitle ;
		}else{
			setTitleByCategory(itemPosition);
		}

		// A brand id with no category ("0") is treated as a brand page: the brand filter section
		// is hidden and a different collection event is recorded.
		if(null!=brandId&&itemPosition.equals("0")){
			DataCollectUtils.dataCollect("brand_item");
			ll_sort_brand.setVisibility(View.GONE);
		}
		else{
			DataCollectUtils.dataCollect("item_list");
			ll_sort_brand.setVisibility(View.VISIBLE);
		}
		brand_title.setBackgroundColor(activity.getResources().getColor(R.color.white));
		brand_title.setBarTitleColor(activity.getResources().getColor(R.color.text_333));
		brand_title.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onRightImageClick(ImageView view) {
				// Flips between the two layouts, retagging every loaded item and loadType so that
				// later pages match, and then resizes the grid.
				if(togle ==1){
					recyclerViewl.getRecycledViewPool().clear();
					productSortGridAdapter.notifyDataSetChanged();
					for (int i = 0; i <mData.size() ; i++) {
						mData.get(i).setToggle(2);
					}
					loadType = 1 ;
					togle = 2 ;
				} else{
					recyclerViewl.getRecycledViewPool().clear();
					productSortGridAdapter.notifyDataSetChanged();
					for (int i = 0; i <mData.size() ; i++) {
						mData.get(i).setToggle(1);
					}
					loadType = 0 ;
					togle = 1 ;
				}
				setGridSpan(togle);
			}
			@Override
			public void onLeftImageClick(ImageView view) {
				finish();
			}
		});
		// Matches the initial two-column layout; setGridSpan swaps this icon afterwards.
		brand_title.setBarRightImage(R.mipmap.sort_hz, "切换");

		sort_title.setBarTitleText("筛选");
		sort_title.setBarLeftVisibility(4);
		sort_title.setBarTitleColor(activity.getResources().getColor(R.color.text_333));
		sort_title.setBackgroundColor(activity.getResources().getColor(R.color.white));
	}


	@Override
	public void initWidget() {
		LayoutInflater inflater1 = LayoutInflater.from(this);
		View view= inflater1.inflate(R.layout.fragment_sort_product, null);
		// The footer starts hidden and is shown by fetchCategoryList only for pages after the
		// first.
		footerView = LayoutInflater.from(this).inflate(R.layout.loading_page_layout, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressbar);
		message = (TextView) footerView.findViewById(R.id.message);
		footerView.setVisibility(View.GONE);

		sort_root = (RelativeLayout) findViewById(R.id.sort_root) ;
		sort_root.setOnClickListener(this);
		ll_inprice2 = (LinearLayout) view.findViewById(R.id.ll_inprice2) ;

		sort_category_arrow1.setOnClickListener(this);

		// With no network, layout_empty keeps its layout visibility, and the prompt below shows
		// the load-failure image and text.
		if (NetWorkUtils.isNetworkAvailable(activity)) {
			layout_empty.setVisibility(View.GONE);

		}
		
		tv_prompt.setText("加载失败, 请点击重新加载");
		iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
		empty_title.setVisibility(View.VISIBLE);
		empty_title.setBarClickListener(new TitleBar.TitleBarClickListener() {

			@Override
			public void onLeftImageClick(ImageView v) {
				mData.clear();
				finish();
			}
		});
		tv_refresh.setVisibility(View.VISIBLE);
		tv_refresh.setOnClickListener(this);

		brandSortPopupWindow = new BrandSortPopupWindow(activity, popupwindowListener);
		btn_check.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		edit_lowprice.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
					edit_lowprice.setCursorVisible(true);
				}
				return false;
			}
		});
		edit_hightprice.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
					edit_hightprice.setCursorVisible(true);
				}
				return false;
			}
		});
		// Initial arrow states: the default cell starts at 2, and sales and price start at 0, so
		// the first price tap sorts ascending.
		iv_arrow_0.setTag(2);
		iv_arrow_1.setTag(0);
		iv_arrow_2.setTag(0);
		// Renders one category cell: the entry at selPosition is drawn red with white text and all
		// others grey.
		mSelectGrideAdapter = new KJAdapter<ItemCategoryListInfo>(gridView_select,mCategoryShow,R.layout.item_sort_select_grideview) {
			@Override
			public void refresh(Collection<ItemCategoryListInfo> data) {
				super.refresh(data);
			}

			@Override
			public void convert(AdapterHolder holder, ItemCategoryListInfo item,
							 boolean isScrolling, int position) {
				TextView tv_item = (TextView) holder.getView(R.id.tv_item);
				tv_item.setText(item.name);
				LinearLayout select_root = (LinearLayout) holder
						.getView(R.id.select_root);
				if(position == 0){
					tv_item.setTextColor(activity.getResources().getColor(R.color.white));
					select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners_red));
				}
            	if(selPosition == position){
            		tv_item.setTextColor(activity.getResources().getColor(R.color.white));
            		select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners_red));
            	}else{
            		tv_item.setTextColor(activity.getResources().getColor(R.color.text_999));
            		select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners));
            	}
			}
		};
		
		// Same rendering for brands, except that selection is matched against the string index
		// selBrandPosition.
		mSelectBrandGrideAdapter = new KJAdapter<BrandListInfo>(gridView_select_brand,mBrandShow,R.layout.item_sort_select_grideview) {
			@Override
			public void refresh(Collection<BrandListInfo> data) {
				super.refresh(data);
			}

			@Override
			public void convert(AdapterHolder holder, BrandListInfo item,
								boolean isScrolling, int position) {
				TextView tv_item = (TextView) holder.getView(R.id.tv_item);
				tv_item.setText(item.cName);
				LinearLayout select_root = (LinearLayout) holder
						.getView(R.id.select_root);
				if(position == 0){
					tv_item.setTextColor(activity.getResources().getColor(R.color.white));
					select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners_red));
				}
				if(selBrandPosition.equals(""+position)){
					tv_item.setTextColor(activity.getResources().getColor(R.color.white));
					select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners_red));
				}else{
					tv_item.setTextColor(activity.getResources().getColor(R.color.text_999));
					select_root.setBackground(activity.getResources().getDrawable(R.drawable.shap_corners));
				}
			}
		};
		// Only records and highlights the brand. selBranditem takes effect with the next request,
		// which normally comes from confirming or closing the drawer.
		gridView_select_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
											long id) {
				selBranditem = mBrandShow.get(position).id ;
				selBrandPosition = "" + position ;
				mSelectBrandGrideAdapter.notifyDataSetChanged();
				tv_brand.setVisibility(View.VISIBLE);
				tv_brand.setText(mBrandShow.get(position).cName);
			}
		});
		// Only moves the highlight and label. itemPosition, which requests use, changes through
		// the ll_sort popup instead.
		gridView_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
											long id) {
				selPosition = position ;
				mSelectGrideAdapter.notifyDataSetChanged();
				tv_sel_gride.setVisibility(View.VISIBLE);
				tv_sel_gride.setText(mCategoryShow.get(position).name);
			}
		});
		// First page with an empty order field, no price filter and the category from initData.
		loadSortedProducts(itemPosition,"",sortType,"","",  "1");
		
		initDrawerListener();
		productSortGridAdapter = new ProductSortGridAdapter(activity, mData,togle);
		mGridLayoutManager = new GridLayoutManager(activity, 2);
		recyclerViewl.setLayoutManager(mGridLayoutManager);
		recyclerViewl.getRecycledViewPool().clear();
		productSortGridAdapter.notifyDataSetChanged();
		recyclerViewl.setAdapter(productSortGridAdapter);
		// Pull-to-refresh is disabled, so onRefresh below is never needed; only load-more is used.
		recyclerViewl.removeAllViews();
		recyclerViewl.setPullRefreshEnabled(false);
		recyclerViewl.addFootView(footerView);
		int eachSize = getResources().getDimensionPixelSize(R.dimen.dimen_10);
		recyclerViewl.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Without network, the load is abandoned and loadMoreComplete is called so the
				// list can try again later.
				if (NetWorkUtils.isNetworkAvailable(activity)) {
					isloading = true ;
					// Example: with 3 total pages and pageNumber 3, the footer shows the end
					// message instead of requesting page 4.
					if (urlCategroyPage==pageNumber) {
						progressBar.setVisibility(View.GONE);
						message.setText("没有更多了");
					}else{
						reSetfootview();
						pageNumber++;
						int  page = pageNumber;
						// Requests the next page in the current order. The default order is sent
						// as an empty field, matching the first request in initWidget.
						if (sort.equals("default")) {
							loadSortedProducts(itemPosition, "", sortType, mLowPrice, mHightPrice, page+"");
						}else if(sort.equals("default")){
							loadSortedProducts(itemPosition, "default", sortType, mLowPrice, mHightPrice, page+"");
						}else if(sort.equals("soldNum")){
							loadSortedProducts(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice, page+"");
						}else if(sort.equals("price") && sortType.equals("asc")){
							loadSortedProducts(itemPosition, "price", sortType, mLowPrice, mHightPrice, page+"");
						}else if(sort.equals("price") && sortType.equals("desc")){
							loadSortedProducts(itemPosition, "price", sortType, mLowPrice, mHightPrice, page+"");
						}else if (sort.equals("fresh")) {
							loadSortedProducts(itemPosition, "fresh", sortType, mLowPrice, mHightPrice, page+"");
						}
					}
				}else{
					layout_empty.setVisibility(View.VISIBLE);
					iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
					ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
					recyclerViewl.loadMoreComplete();
				}
			}
		});

		productSortGridAdapter.setOnItemClickLitener(new ProductSortGridAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!FastClickUtils.isFastDoubleClick()) {
					// The adapter's position is one past the mData index, so item 0 arrives as 1.
					String selectedProductId = "" + mData.get((position - 1)).getId();
					Bundle productDetailBundle = new Bundle();
					productDetailBundle.putInt("type", 10);
					productDetailBundle.putString("productId", selectedProductId);
					activity.showActivity(activity, SecondActivity.class, productDetailBundle);
				}
			}

		});
		gridView_select.setAdapter(mSelectGrideAdapter);
		gridView_select_brand.setAdapter(mSelectBrandGrideAdapter);
		mDropDownView.setRotateView(iv_arrow_0);
		// The "综合" entry selects the default order, and any other entry selects newest-first.
		mDropDownView.setOnDropItemSelectListener(new DropDownView.OnDropItemSelectListener() {

			@Override
			public void onItemSelect(String items, int position) {
				tv_0.setText(items);
				if ("综合".equals(items)) {
					zongHeAction();
				} else {
					freshAction();
				}
			}

		});


	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId())
		{
		 case R.id.changeview:
			 mDropDownView.closeMenu();
			 // Fills the price boxes with the applied bounds so the drawer reflects what is in
			 // force.
			 edit_hightprice.setText(mHightPrice);
			 edit_lowprice.setText(mLowPrice);
			 
			 // The 9999999 upper bound that comPare adds for low-only input is shown as an empty
			 // box, as the user left it.
			 if(mHightPrice.equals("9999999")){
				 edit_hightprice.setText("");
			 }else{
				 edit_hightprice.setText(mHightPrice);
			 }
			 dl_root.openDrawer(Gravity.RIGHT);
		break ;
	case R.id.ll_sort:
		Log.e("ook", itemPosition +"====="+rootCId+" ======"+selBranditem);
		// Reuses the popup unless cancel requested a rebuild, so the new one starts from the
		// restored category and brand.
		if(window==null || isReSetSort){
			window = new ChooseSearchSortPopupWindow(activity, itemPosition,rootCId,selBranditem,  new ChooseSearchSortPopupWindow.PopupClick() {
				@Override
				public void clickResult(String pid, String name) {
					// A picked category becomes the working category and reloads the drawer's
					// brand and sub-category lists for it.
					itemPosition = pid ;
					fetchCategoryList(selBranditem,itemPosition);
					mainTitle = name ;
					tv_sel_gride.setText(name);
					// If the brand grid was expanded, it is collapsed back to the short list with
					// the reverse rotation.
					if(!toggle2){
						animation = new RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(100);
						animation.setFillAfter(true);
						sort_category_arrow2.startAnimation(animation);
						mBrandShow = mBrand9;
						mSelectBrandGrideAdapter.refresh(mBrandShow);
						toggle2 = true ;
					}
				}
			});

			isReSetSort = false ;
		}
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		window.showAtLocation(v, Gravity.RIGHT, 0, 0);
		window.startAnim();
		
		break;
	
	case R.id.rl_sort_2:
		mDropDownView.closeMenu();
		changeSort(2);
		break ;
	case R.id.rl_sort_1:
		mDropDownView.closeMenu();
		// Switches to sales order from page 1; resetting the price tag makes the next price tap
		// start ascending.
		isloading = false ;
		footerView.setVisibility(View.GONE);
		iv_arrow_2.setTag(0) ;
		mData.clear();
		pageNumber = 1;
		recyclerViewl.getRecycledViewPool().clear();
		productSortGridAdapter.notifyDataSetChanged();
		loadSortedProducts(itemPosition, "soldNum", sortType, mLowPrice, mHightPrice,
				"1");
		sort = "soldNum";
		changeSort(1);
		break ;
	case R.id.rl_sort_0:
		mDropDownView.toggerMenu();
		break ;
	case R.id.tv_refresh:
		// Retries page 1 of the applied category. Clearing isCategoryDone makes the next success
		// reload the drawer lists too.
		isloading = false ;
		pageNumber = 1;
		fetchSortDetail(currentCategoryId, sort, sortType, ""+mLowPrice,  ""+mHightPrice, "1");
		isCategoryDone = false ;
		break;	
	case R.id.tv_sort_check:
		if(NetWorkUtils.isNetworkAvailable(activity)){
			doConfirmClick();
		}else{
			layout_empty.setVisibility(View.VISIBLE);
			ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
		}
		// closeDrawer animates, so onDrawerClosed runs after isOutSideClick is cleared below and
		// does not apply the filters a second time.
		dl_root.closeDrawer(Gravity.RIGHT); 
		isOutSideClick = false ;
		break ;
	case R.id.tv_sort_cancel:
		// Restores the launch category, brand, title and empty price boxes, then reloads the
		// drawer lists for them. It does not refetch products; that happens when the drawer closes
		// and doConfirmClick sees a difference.
		mainTitle = firstMainTitle;
		edit_hightprice.setText("");
		edit_lowprice.setText("");
		sort_category_arrow2.setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.INVISIBLE);
		 rootCId =firstCId ;
		 currentCategoryId=firstCId;
		 itemPosition = firstCId ;
		 selBranditem = firstBId;
		 tv_sel_gride.setText(firstCName);
		fetchCategoryList(firstBId,firstCId);
		if(!toggle2){
			animation = new RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			animation.setFillAfter(true);
			sort_category_arrow2.startAnimation(animation);
			mBrandShow = mBrand9;
			mSelectBrandGrideAdapter.refresh(mBrandShow);
			toggle2 = true ;
		}
		// Forces the category chooser to be rebuilt from the restored state on its next opening.
		isReSetSort = true ;	
		break ;

	case R.id.sort_root:
		hideKeyboard();
		break;

	
	case R.id.sort_category_arrow2:
		// Expands the brand grid to the full list with a 0 to 180 degree turn of the arrow. The
		// other branch collapses it to the short list with 180 to 360.
		if(toggle2){
			animation = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			animation.setFillAfter(true);
			sort_category_arrow2.startAnimation(animation);
			mBrandShow = mBrand;
			mSelectBrandGrideAdapter.refresh(mBrandShow);
			toggle2 = false ;
		}else{
			animation = new RotateAnimation(180f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(100);
			animation.setFillAfter(true);
			sort_category_arrow2.startAnimation(animation);
			mBrandShow = mBrand9;
			mSelectBrandGrideAdapter.refresh(mBrandShow);
			toggle2 = true ;
		}
		break;
	default:
		break ;
	}
		
	}

	/**
	 * Empty callbacks; the price boxes are read only when filters are applied.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		

	}

	/**
	 * Shows the name of the current category in the drawer.
	 */
	@BindView(id = R.id.tv_sel_gride)
	private TextView tv_sel_gride;

	/**
	 * Loads the sub-categories and brands for categroyid into the drawer grids. It rebuilds the
	 * full lists and their short versions, and resets the brand selection to "全部".
	 */
	protected void fetchCategoryList(final String id,final String categroyid) {

		Log.e("lll", id +"+++++"+itemPosition);
		// The footer is shown only for requests made after the first page.
		if (pageNumber == 1) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}

		if(NetWorkUtils.isNetworkAvailable(activity)) {
			// Avoids stacking a second loading dialog when fetchSortDetail already opened one.
			if (null != activity && !activity.isFinishing()
					&& !activity.isShowDialog()) {
				activity.showCustomDialog(getString(R.string.loading));
			}
			ShopManager.getInstance().getCategoryList(categroyid,
					new HttpPostListener<ItemCategoryInfo>() {

						@Override
						public void onResult(int stutes,
											 HttpResult<ItemCategoryInfo> result) {
							activity.dismissCustomDialog();
							// All five lists are cleared first, so the "全部" entries and server
							// entries are never added twice.
							if (200 == stutes) {
								mBrandShow.clear();
								mBrand.clear();
								mBrand9.clear();
								mCategory.clear();
								mCategory9.clear();
								// Only the first successful response records the root category and
								// its name, which cancel later restores.
								if (result.getData().itemCategoryListInfo!=null && isFirstGet) {
									Log.e("aaab", "++++++++");
									ItemCategoryListInfo item = result.getData().itemCategoryListInfo;
									rootCId = item.id;
									firstCName = item.name;
									isFirstGet = false ;
									tv_sel_gride.setText(item.name);
								}
								// The brand index in force is now the one whose lists are shown.
								selBrandnet = selBrandPosition ;


								// A leading "全部" entry is placed in every list. Its category id is
								// the current itemPosition and its brand id is empty.
								ItemCategoryListInfo itemAll0 = new ItemCategoryListInfo();
								itemAll0.name = "全部";
								itemAll0.id = itemPosition;
								mCategory9.add(itemAll0);
								mCategory.add(itemAll0);
								BrandListInfo itemAll = new BrandListInfo();
								itemAll.cName = "全部";
								itemAll.id = "";
								mBrand9.add(itemAll);
								mBrand.add(itemAll);

								itemCategoryListInfos = result.getData().itemCategoryListInfos ;
								for (int i = 0; i <itemCategoryListInfos.size() ; i++) {
									mCategory.add(itemCategoryListInfos.get(i));
								}

								brandListInfos = result.getData().brandListInfos ;
								for (int i = 0; i <brandListInfos.size() ; i++) {
									mBrand.add(brandListInfos.get(i));
								}

								// More than eight entries: the short list gets server entries 0 to
								// 7 after "全部". Example: 12 brands give mBrand 13 entries and
								// mBrand9 9 entries, and the expand arrow appears; eight or fewer
								// show the full list with no arrow.
								if(itemCategoryListInfos.size()>8){
									for (int i = 0; i <= 7; i++) {
										mCategory9.add(itemCategoryListInfos.get(i));
									}
									mCategoryShow = mCategory9 ;
								}else{
									mCategoryShow = mCategory ;
								}

								if(brandListInfos.size()>8){
									for (int i = 0; i <= 7; i++) {
										mBrand9.add(brandListInfos.get(i));
									}
									mBrandShow = mBrand9 ;
									sort_category_arrow2.setVisibility(View.VISIBLE);
									findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.VISIBLE);

								}else{
									sort_category_arrow2.setVisibility(View.INVISIBLE);
									findViewById(R.id.tv_sort_category_arrow2_word).setVisibility(View.INVISIBLE);
									mBrandShow = mBrand ;
								}
								// The brand highlight returns to "全部", whose cell is index 0.
								selBrandPosition = "0";
								tv_brand.setText("全部");
								mSelectBrandGrideAdapter.refresh(mBrandShow);
								mSelectGrideAdapter.refresh(mCategoryShow);

								isReget = false ;
								isCategoryDone = true;
							}
							// Runs even on a failed response; the last call leaves the grid bound
							// to mCategoryShow.
							mSelectGrideAdapter.refresh(mCategory);
							mSelectGrideAdapter.refresh(mCategory9);
							mSelectGrideAdapter.refresh(mCategoryShow);
						}
					});
		}else{
			layout_empty.setVisibility(View.VISIBLE);
			ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
		}


	}


	



	/**
	 * Puts the footer back into its loading state before a page request.
	 */
	protected void reSetfootview() {
		progressBar.setVisibility(View.VISIBLE);
		message.setText("加载中");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (window != null && window.isShowing()) {
				window.dismiss();
			} else if (dl_root.isDrawerOpen(sort_root)) {
				// Closing by back does not apply the drawer's pending filters.
				isOutSideClick = false ;
				dl_root.closeDrawer(Gravity.RIGHT);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Does nothing when no view holds focus, since there is no window token to hide from.
	 */
	private void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private ProductSortGridAdapter productSortGridAdapter;
	// 存放数据的集合
	private ArrayList<SearchResultInfo.ItemList> mData = new ArrayList<SearchResultInfo.ItemList>();
	/**
	 * Category list currently bound to the grid. It refers to either mCategory or mCategory9.
	 */
	private ArrayList<ItemCategoryListInfo> mCategoryShow = new ArrayList<>();
	/**
	 * Full category list, with "全部" first.
	 */
	private ArrayList<ItemCategoryListInfo> mCategory = new ArrayList<>();
	/**
	 * Short category list: "全部" plus at most eight entries.
	 */
	private ArrayList<ItemCategoryListInfo> mCategory9 = new ArrayList<>();
	/**
	 * Brand counterparts of the three category lists, swapped by the arrow and by
	 * fetchCategoryList.
	 */
	private ArrayList<BrandListInfo> mBrandShow = new ArrayList<>();
	private ArrayList<BrandListInfo> mBrand = new ArrayList<>();
	private ArrayList<BrandListInfo> mBrand9 = new ArrayList<>();


	private boolean isReget = false ;
	private boolean isReSetSort = false ;
	/**
	 * Category id of the filters last applied through doConfirmClick, and used by the retry
	 * button.
	 */
	String currentCategoryId = "" ;
	/**
	 * Title restored by the drawer's cancel button.
	 */
	private String firstMainTitle = "";
	private boolean isCancel = false;

	/**
	 * Requests one page of products for cId with the current brand, order and price bounds. On
	 * success it replaces or appends mData depending on isloading.
	 */
	protected void fetchSortDetail(String cId, String fOrderby,String orderType,String lowP,String highP, final String Page) {

		if (NetWorkUtils.isNetworkAvailable(activity)) {
			// Load-more shows only the footer, never the blocking dialog.
			if(!isloading){
				activity.showCustomDialog(activity.getResources().getString(R.string.loading));
			}

			ShopManager.getInstance().getSortDetail(selBranditem,cId, fOrderby,orderType,lowP,highP,
					Page, new HttpPostListener<SearchResultInfo>() {
						@Override
						public void onResult(int stutes,
											 HttpResult<SearchResultInfo> result) {
							if (!isloading) {
								activity.dismissCustomDialog();
							}
							if (200 == stutes) {
								// Remembers the category actually fetched, for doConfirmClick's
								// change check.
								CIdBefore = cId ;
								Log.e("aaa", selBranditem +"++++++++++++"+cId);
								selBrandnet = selBrandPosition ;
								// A fresh query replaces the list, while load-more keeps earlier
								// pages.
								if (!isloading) {
									mData.clear();
								}
								SearchResultInfo data = result.getData();
								// The title prefers the category name, falls back to the brand
								// name, and stays unchanged if both are empty.
								if(StringUtil.isNull(data.getCategoryName())){
									if(!StringUtil.isNull(data.getBrandName())){
										brand_title.setBarTitleText(data.getBrandName());
									}
								}else {
									brand_title.setBarTitleText(data.getCategoryName());
								}

								// The drawer lists are loaded once after a product response, and
								// again after retry clears isCategoryDone.
								if(!isCategoryDone){
									if(itemCategoryListInfos!=null){
										itemCategoryListInfos.clear();
									}
									if(brandListInfos!=null){
										brandListInfos.clear();
									}
									mBrandShow.clear();
									mCategoryShow.clear();
									fetchCategoryList(selBranditem,cId);
								}

							    if (data.getItemSearchResult()!=null) {
									urlCategroyPage = data
											.getItemSearchResult().getItemPage()
											.getPages();

								}

								// With no search results, allpage is 0, which sends page 1 to the
								// rollback branch below.
								int allpage = data.getItemSearchResult() != null
										? data.getItemSearchResult().getItemPage().getPages() : 0;
								int myPage = pageNumber ;
								// Example: with 3 pages available and pageNumber 2, page 2 is
								// appended. Every item is then retagged so that it matches the
								// current layout.
								if(allpage >= myPage){
									mData.addAll(result.getData()
											.getItemSearchResult().getItemPage().getList());
									if(loadType  ==0){
										for (int i = 0; i <mData.size() ; i++) {
											mData.get(i).setToggle(1);
										}
									}else{
										for (int i = 0; i <mData.size() ; i++) {
											mData.get(i).setToggle(2);
										}
									}

									recyclerViewl.getRecycledViewPool().clear();
									productSortGridAdapter.notifyDataSetChanged();
									recyclerViewl.loadMoreComplete();
								} else if (isloading) {
									if (pageNumber > 1) {
										pageNumber--;
									}
									recyclerViewl.loadMoreComplete();
								}




								// An empty result shows the no-goods view with the footer in its
								// loading state.
								if (mData.size()==0) {
									reSetfootview();
				            		iv_prompt1.setImageResource(R.mipmap.newpdnone);
				            		ll_nogood.setVisibility(View.VISIBLE);
								}else{
									ll_nogood.setVisibility(View.GONE);
								}
							} else if (isloading) {
								if (pageNumber > 1) {
									pageNumber--;
								}
								recyclerViewl.loadMoreComplete();
							}
							// Any response, successful or not, hides the network-error layout.
							layout_empty.setVisibility(View.GONE);
						}
					});
		}else{
    		layout_empty.setVisibility(View.VISIBLE);
    		ToastUtils.showMessage(activity, "网络好像有点问题\n    请检查后重试");
		}
	}
}
