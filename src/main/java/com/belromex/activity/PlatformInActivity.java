/*
 * Sends a buyer's request for platform intervention in one dispute. initData reads the dispute
 * number and its last-update stamp from the intent; widgetClick checks the reason and posts all
 * three values through UserManager. The callback closes the loading dialog and either finishes
 * with RESULT_OK or shows an error.
 */
package com.belromex.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.ResultDate;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

/**
 * Asks the platform to step into a dispute ("disputeNo" extra, its "disputeUpdatedAt" with it),
 * with the buyer's reason. A request the platform accepts answers RESULT_OK, so the dispute's
 * detail reloads.
 */
public class PlatformInActivity extends KJActivity {

    @BindView(id = R.id.titleBar)
    private TitleBar titleBar;
    @BindView(id = R.id.edt_explain)
    private EditText edt_explain;
    @BindView(id = R.id.tv_submit, click = true)
    private TextView tv_submit;

    /**
     * Both are replaced in initData by the intent extras, which may be null when the caller
     * omitted them.
     */
    private String disputeNo = "";
    private String disputeUpdatedAt = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_platform_in);
    }

    @Override
    public void initData() {
        super.initData();
        disputeNo = getIntent().getStringExtra("disputeNo");
        disputeUpdatedAt = getIntent().getStringExtra("disputeUpdatedAt");
        titleBar.setBarTitleText(getString(R.string.platform_intervention));
        titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView ivLeft) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.tv_submit) {
            // Trimmed, so a reason of only spaces counts as empty and is refused.
            String reason = edt_explain.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showMessage(this, getString(R.string.platform_in_reason_hint));
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            // Concatenating with "" makes each value a String even when the extra was missing, in
            // which case the text sent is "null".
            params.put("disputeNo", "" + disputeNo);
            params.put("reason", reason);
            // The stamp read at start goes back with the request.
            params.put("updatedAt", "" + disputeUpdatedAt);
            showCustomDialog(getString(R.string.loading));
            UserManager.getInstance().disputePlatformIn(params, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int errorCode, HttpResult<ResultDate> result) {
                    // The dialog closes before any outcome is handled, so it never stays open.
                    dismissCustomDialog();
                    ResultDate data = result == null ? null : result.getData();
                    // Status 200 with result true finishes with RESULT_OK; status 200 with result
                    // false shows the server's error text; anything else shows the HTTP message,
                    // or an empty toast when no result arrived.
                    if (errorCode == 200 && data != null && data.result) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (errorCode == 200 && data != null) {
                        ToastUtils.showMessage(PlatformInActivity.this, data.error);
                    } else {
                        ToastUtils.showMessage(PlatformInActivity.this, result == null ? "" : result.getMsg());
                    }
                }
            });
        }
    }
}
