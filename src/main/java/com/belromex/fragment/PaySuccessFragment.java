package com.belromex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.view.TitleBar;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * The page shown once an order is paid. The payer put "shoppingGo" (1 from a product page, 2 from
 * the cart, 3 from the order list) and "isBookOrderGo" into the host's intent; "view orders" and
 * back open the order list with them, so its back leads where the purchase began; "continue
 * shopping" goes to the mall home. A group-buy order ("isBookOrderGo" 1) leads to the group-buy
 * orders instead.
 */
public class PaySuccessFragment extends SupportFragment {

    @BindView(id = R.id.title_pay_success)
    private TitleBar title_pay_success;
    @BindView(id = R.id.tv_look_order, click = true)
    private TextView tv_look_order;
    @BindView(id = R.id.tv_go_shopping, click = true)
    private TextView tv_go_shopping;

    private Activity activity;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        title_pay_success.setBarTitleText("支付成功");
        title_pay_success.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView backImg) {
                lookOrder();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_look_order:
                lookOrder();
                break;
            case R.id.tv_go_shopping:
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("go_main", "go_main");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                activity.finish();
                break;
        }
    }

    /**
     * Back leaves the pay page for the order list, as "view orders" does.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lookOrder();
        }
    }

    /**
     * Opens the order list (SecondActivity type 6) with the host intent's way back, or for a
     * group-buy order the group-buy orders (type 28), then closes this page's host.
     */
    private void lookOrder() {
        Intent intent = new Intent(activity, SecondActivity.class);
        if (activity.getIntent().getIntExtra("isBookOrderGo", 0) == 1) {
            intent.putExtra("type", 28);
            intent.putExtra("isBookOrderGo", 1);
        } else {
            intent.putExtra("type", 6);
            intent.putExtra("index", 0);
            intent.putExtra("shoppingGo", activity.getIntent().getIntExtra("shoppingGo", 0));
        }
        startActivity(intent);
        activity.finish();
    }
}
