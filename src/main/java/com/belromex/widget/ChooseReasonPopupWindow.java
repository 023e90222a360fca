/*
 * Shows a full-screen popup listing the refund or dispute reasons fetched for one order item, and
 * passes the reason the user taps to a ReasonCallBack. The constructor looks up the views in the
 * given root view, starts the network request and plays the entry animation. The list stays empty
 * until the response arrives; an adapter is then built over the returned reasons. Tapping a row
 * reports that reason and closes the popup, while tapping the backdrop closes it with no result.
 */
package com.belromex.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belromex.R;
import com.belromex.adapter.RefundReasonAdapter;
import com.belromex.data.RefundReason;
import com.belromex.data.RefundReasonInfo;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.UserManager;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;

public class ChooseReasonPopupWindow extends PopupWindow {

    /**
     * Layout passed to the constructor; it is both the popup's content view and the place where
     * every child view is looked up.
     */
    private View mRootView = null;

    private RelativeLayout backGroundLayout;
    private LinearLayout windowLayout;


    private ListView list;

    private RefundReasonAdapter adapter;
    /**
     * Replaced with the response's reason list; row clicks index into it with the position the
     * adapter reports.
     */
    private ArrayList<RefundReason> mDatas = new ArrayList<>();
    private int clickPosition = -1;
    /**
     * Passed to the adapter only when it is built in the response callback, so setDefaultClickId
     * affects the list only if it is called before the reasons arrive.
     */
    private Long defaultClickId = -1L;
    private KJActivity context;
    private String orderItemId;
    private int type;
    private ReasonCallBack listener;


    public ChooseReasonPopupWindow(KJActivity context, View rootView, String orderItemId, int type, ReasonCallBack listener) {
        // Full width, full height and focusable, so the popup covers the screen and its backdrop
        // layout receives taps around the panel.
        super(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.orderItemId = orderItemId;
        this.type = type;
        this.listener = listener;
        this.mRootView = rootView;
        setOutsideTouchable(true);
        // An empty BitmapDrawable is set so the PopupWindow has a background, which it needs to
        // react to outside touches.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        findView();
        initData();
        initAnim();
    }

    private void findView() {
        backGroundLayout = (RelativeLayout) mRootView.findViewById(R.id.edit_poster_wondow_backgroud_layout);
        windowLayout = (LinearLayout) mRootView.findViewById(R.id.edit_poster_wondow_layout);
        backGroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        list = (ListView) mRootView.findViewById(R.id.list);
    }

    private void initAnim() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.out_downtoup);
        windowLayout.startAnimation(alphaAnimation);
    }


    private void initData() {
        // The loading dialog covers the request and is dismissed first in the callback, whatever
        // the status.
        context.showCustomDialog(context.getResources().getString(R.string.loading));
        UserManager.getInstance().getDisputeReasonList(orderItemId, type, new HttpPostListener<RefundReasonInfo>() {
            @Override
            public void onResult(int status, final HttpResult<RefundReasonInfo> result) {
                context.dismissCustomDialog();
                // Any status other than 200 leaves the list empty and shows no message.
                if (status == 200) {
                    mDatas = result.getData().reasonList;
                    if (result.getData().reasonList != null) {
                        adapter = new RefundReasonAdapter(defaultClickId, list, result.getData().reasonList, R.layout.item_reason_list, new OnClickListener() {
                            @Override
                            public void onClick(int viewId, View v) {
                                clickPosition = viewId;
                                // viewId is used as the row position; the chosen reason is
                                // reported before the list refreshes and the popup closes.
                                listener.result(mDatas.get(viewId));
                                adapter.notifyDataSetChanged();
                                dismiss();
                            }
                        });
                        list.setAdapter(adapter);
                    }

                }
            }
        });
    }

    public void dismiss() {
        super.dismiss();
    }

    public void setDefaultClickId(Long defaultClickId) {
        this.defaultClickId = defaultClickId;
    }

    public void setReasonCallBack(ReasonCallBack listener) {
        this.listener = listener;
    }

    public void startAnim() {
        Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.out_downtoup);
        windowLayout.startAnimation(alphaAnimation);
    }

    public interface ReasonCallBack {
        void result(RefundReason reason);
    }
}
