/*
 * Demonstrates XRefreshView pull-to-refresh and load-more on a RecyclerView using generated text
 * items. onCreate fills the adapter with 20 items. The listener fakes network delays with
 * Handler.postDelayed: load-more appends 10 items after one second, and refresh resets the list to
 * 20 items after two seconds. Load-more is switched off once more than 40 items exist and switched
 * back on by a refresh.
 */
package com.belromex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.belromex.R;
import com.belromex.adapter.TestRecyAdapter;
import com.belromex.view.CircleFooterView;
import com.belromex.view.WaveHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的上下拉刷新
 */

public class TestRecyActivity extends Activity {
    private XRefreshView xrefreshview;
    private TestRecyAdapter adapter;
    private RecyclerView recyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_recy);
        xrefreshview = findViewById(com.quamevik.ymLifeStyle.R.id.xrefreshview);
        recyView = findViewById(com.quamevik.ymLifeStyle.R.id.recyView);
        recyView.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // content changes don't make it re-measure itself.
        recyView.setHasFixedSize(true);
        adapter = new TestRecyAdapter(this);
        recyView.setAdapter(adapter);

        // Load-more starts by itself when the list reaches its end, and the header and footer are
        // replaced with custom views.
        xrefreshview.setAutoLoadMore(true);
        xrefreshview.setCustomHeaderView(new WaveHeaderView(this));
        xrefreshview.setCustomFooterView(new CircleFooterView(this));
        //初始化数据
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            list.add("数据" + i);
        }
        adapter.refreshData(list);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = new ArrayList<>();
                        // New labels continue from the current count; with 20 items they run from
                        // 数据20 to 数据29.
                        for (int i = 0; i < 10; i++) {
                            list.add("数据" + (adapter.getItemCount() + i));
                        }
                        adapter.addTestData(list);
                        Toast.makeText(TestRecyActivity.this, "上啦完成", Toast.LENGTH_LONG).show();
                        // The count goes 20, 30, 40, 50, so the third load-more is the first to
                        // pass 40 and mark loading complete. The earlier ones only stop the
                        // footer.
                        if (adapter.getItemCount() > 40) {
                            xrefreshview.setLoadComplete(true);//如果已经加载到40条数据要调用此方法，表示所有数据已经加载完成，此后loadmore将不做任何反应
                        } else {
                            xrefreshview.stopLoadMore();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(boolean isSilence) {
                super.onRefresh(isSilence);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < 20; i++) {
                            list.add("数据" + i);
                        }
                        adapter.refreshData(list);
                        Toast.makeText(TestRecyActivity.this, "刷新完成", Toast.LENGTH_LONG).show();
                        // Clears the complete state so load-more works again after the list is
                        // reset to 20 items.
                        xrefreshview.setLoadComplete(false);
                    }
                }, 2000);
            }
        });
    }
}
