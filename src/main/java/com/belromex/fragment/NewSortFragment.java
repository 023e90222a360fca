/*
 * Shows a two-pane category browser: a left list of category titles and a right pane that shows
 * the selected category's subcategories. initData reads a cached NewSortInfo, loads fresh data
 * when the network is up and puts a NewSortRightFragment into right_frame. loadNewSortData
 * rebuilds the shared titles list and sends the selected category to the right pane.
 * leftSelPosition is shared by the adapter, the click handler and the loader, and it indexes
 * titles and newSortInfo.arrayList, which hold the same order. onChange checks for a server-side
 * update before reloading, and onDestroy writes newSortInfo back to the cache.
 */
package com.belromex.fragment;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.bean.NewSortInfo;
import com.belromex.data.ResultDate;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.view.TitleBar;

import java.util.ArrayList;
import java.util.Collection;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.NetWorkUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 新分类
 */
public class NewSortFragment extends SupportFragment {
    @BindView(id = R.id.left_listView)
    private ListView left_listView;
    @BindView(id = R.id.ll_new_none)
    private LinearLayout ll_new_none;
    @BindView(click = true, id = R.id.btn_go)
    private Button btn_go;

    @BindView(id = R.id.title_new_sort)
    private TitleBar title_new_sort;
    //加载失败时
    @BindView(id = R.id.layout_empty)
    private LinearLayout layout_empty;
    @BindView(id = R.id.iv_prompt)
    private ImageView iv_prompt;
    @BindView(id = R.id.tv_prompt)
    private TextView tv_prompt;
    @BindView(click = true, id = R.id.tv_refresh)
    private TextView tv_refresh;
    /**
     * Index of the highlighted left row. It is clamped back to 0 when a reload returns fewer
     * categories, for example 5 becomes 0 if only 3 come back.
     */
    private int leftSelPosition = 0;
    /**
     * Backing list of the left adapter, filled in the same order as newSortInfo.arrayList so that
     * a row position also indexes a category.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private HomeActivity activity;
    private KJAdapter<String> kjAdapter;
    private OnClickListener listener;
    private NewSortInfo newSortInfo;
    private NewSortRightFragment newSortRightFragment;
    //获取保存的时间
    private String updateTime= "";
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (HomeActivity) getActivity();
        return inflater.inflate(R.layout.fragment_new_sort, container,false);
    }

    @Override
    protected void initData() {
        super.initData();
        initTitleBar();
        //拿到旧缓存
        newSortInfo = DataUtil.getNewSortData(activity, "newSortData");
        //加载失败时
        iv_prompt.setImageResource(R.mipmap.empty_loading_fail);
        tv_prompt.setText(activity.getResources().getString(R.string.network_loading_fail));
        tv_refresh.setVisibility(View.VISIBLE);

        if (NetWorkUtils.isNetworkAvailable(activity)){
            loadNewSortData();
        }else{
            layout_empty.setVisibility(View.VISIBLE);
        }

        // The right pane is created here and is then fed through setData by both the item click
        // handler and the load result.
        newSortRightFragment = new NewSortRightFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.right_frame,newSortRightFragment).commit();

        //获取数据时间
        String newSortTime = DataUtil.getNewSortTime();
        // A null saved time leaves updateTime as "".
        if (newSortTime != null) updateTime = newSortTime;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);

        //左侧菜单
        kjAdapter = new KJAdapter<String>(left_listView, titles, R.layout.item_newsort_left) {
            @Override
            public void refresh(Collection<String> datas) {
                super.refresh(datas);

            }

            @Override
            public void convert(AdapterHolder holder, String item, boolean isScrolling, int position) {
                super.convert(holder, item, isScrolling, position);
                //标记视图
                View view_new_sort = holder.getView(R.id.view_new_sort);
                LinearLayout root = holder.getView(R.id.root);
                TextView tv_new_sort = holder.getView(R.id.tv_new_sort);
                //获取文本视图笔
                TextPaint paint = tv_new_sort.getPaint();
                tv_new_sort.setText(item);

                // Every bound row sets both its selected and unselected styles. Recycled rows
                // would otherwise keep the highlight of the row they last showed. INVISIBLE keeps
                // the marker's space, so the text does not shift.
                if (leftSelPosition == position) {
                    //标注置为可见
                    view_new_sort.setVisibility(View.VISIBLE);
                    tv_new_sort.setTextColor(activity.getResources().getColor(R.color.white));
                    tv_new_sort.setTextSize(15);
                    paint.setFakeBoldText(true);

                }else{
                    view_new_sort.setVisibility(View.INVISIBLE);
                    tv_new_sort.setTextColor(activity.getResources().getColor(R.color.text_333));
                    paint.setFakeBoldText(false);
                    tv_new_sort.setTextSize(13);
                }
            }
        };
        left_listView.setAdapter(kjAdapter);
        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes newSortInfo.arrayList directly, which depends on
                // titles having been built from that list in the same order.
                newSortRightFragment.setData(newSortInfo.arrayList.get(position).categoryTitle,newSortInfo.arrayList.get(position).arrayList);
                // Scrolls the tapped row toward the vertical middle of the list. For a list 800 px
                // tall and a row 100 px tall, the offset from the top is (800-100)/2 = 350 px.
                left_listView.smoothScrollToPositionFromTop(position,(parent.getHeight()-view.getHeight())/2);
                leftSelPosition = position;
                // Rebinds the rows so convert moves the highlight to the new leftSelPosition.
                kjAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载新分类数据
     */
    protected void loadNewSortData() {
        // The network is checked again because this is also reached from the retry button and
        // setRefresh, not only from initData.
        if (NetWorkUtils.isNetworkAvailable(activity)){
            layout_empty.setVisibility(View.GONE);
            activity.showCustomDialog(getResources().getString(R.string.loading));
        }else{
            layout_empty.setVisibility(View.VISIBLE);
            return;
        }
        ShopManager.getInstance().getNewSortData(new HttpPostListener<NewSortInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<NewSortInfo> result) {
                // The loading dialog is closed for every status. A status other than 200 leaves
                // the list and the panes as they were.
                activity.dismissCustomDialog();
                if (statusCode == 200){
                    // This compares references, not contents, so any result object distinct from
                    // the current one is processed.
                    if (newSortInfo!=result.getData()){
                        // Empties the left list before the checks below. If the new data has no
                        // categories, the list stays empty and only ll_new_none is shown.
                        titles.clear();
                        kjAdapter.notifyDataSetChanged();
                        newSortInfo = result.getData();

                        //记录时间
                        String newSortTime = newSortInfo.updateTime;
                        // An empty updateTime is not stored, so the previously saved time remains.
                        if (!newSortTime.equals("")){
                            DataUtil.setNewSortTime(newSortTime);
                        }

                        if (newSortInfo.arrayList == null){
                            ll_new_none.setVisibility(View.VISIBLE);
                            return;
                        }else {
                            if (newSortInfo.arrayList.size()==0){
                                ll_new_none.setVisibility(View.VISIBLE);
                                return;
                            }else{
                                ll_new_none.setVisibility(View.GONE);
                            }
                        }
                        if (leftSelPosition >= newSortInfo.arrayList.size()) leftSelPosition = 0;
                        // The right pane is filled before the titles, using the clamped selection.
                        newSortRightFragment.setData(newSortInfo.arrayList.get(leftSelPosition).categoryTitle,newSortInfo.arrayList.get(leftSelPosition).arrayList);
                        for (int i = 0; i < newSortInfo.arrayList.size(); i++) {
                            titles.add(newSortInfo.arrayList.get(i).categoryTitle);
                        }
                        // Hands the rebuilt titles to the adapter so the left list shows them.
                        kjAdapter.refresh(titles);
                    }
                }
            }
        });
    }

    protected void initTitleBar(){
        //标题
        title_new_sort.setBarTitleText("分类");
        //左侧按钮
        title_new_sort.setBarLeftVisibility(View.INVISIBLE);
    }

    @Override
    public void onChange() {
        super.onChange();
        // Reloads only if the server reports an update; see setRefresh.
        setRefresh();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores whatever newSortInfo holds at this point, which is either the last loaded data or
        // the cache read in initData.
        DataUtil.setNewSortData(activity, "newSortData", newSortInfo);
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    public void setRefresh(){
        // Asks ShopManager whether the classification page has changed since updateTime, and calls
        // loadNewSortData only when both success and update are true.
        ShopManager.getInstance().checkCmsUpdate("/mobile/index/new/classification.html", updateTime, new HttpPostListener<ResultDate>() {
            @Override
            public void onResult(int statusCode, HttpResult<ResultDate> result) {
                if (statusCode == 200){
                    if(result.getData().success && result.getData().update) {
                        //加载新分类数据
                        loadNewSortData();
                    }
                }
            }
        });
    }

    @Override
    protected void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.btn_go: //点击去逛逛
                // btn_go sits in the no-categories view and leaves this screen for another main
                // fragment.
                activity.changeNGNewMainFragment();
                break;
            case R.id.tv_refresh: //加载失败刷新
                // Retry from the load-failure view. loadNewSortData shows the empty view again if
                // the network is still down.
                loadNewSortData();
                break;
            default:
                break;
        }
    }
}
