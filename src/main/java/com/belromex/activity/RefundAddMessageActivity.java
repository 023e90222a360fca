/*
 * Lets the user add a comment and uploaded image URLs to the refund dispute named by the
 * "disputeNo" intent extra, then sends them through UserManager.disputeCommentSave. initData sets
 * up the title bar, the 200-character limit on the text box and the photo uploader, then calls
 * disputeOrderUpdate. That call asks the server whether the dispute can still be changed, and a
 * false answer shows a dialog that closes the screen with RESULT_OK. Leaving with typed text or
 * listed photos goes through a confirmation dialog instead of closing at once. Picked photos reach
 * the uploader through onActivityResult.
 */
package com.belromex.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevik.ymLifeStyle.R;
import com.belromex.bean.UpLoadImageBean;
import com.belromex.data.ResultDate;
import com.belromex.manager.UploadManger;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.UpLoadPhotoView;
import com.belromex.widget.dialog.CommonAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

/**
 * 退货退款添加留言
 */
public class RefundAddMessageActivity extends SwipeBackActivity {
    @BindView(id = androidx.media.R.id.title)
    private TitleBar title;
    @BindView(id = R.id.edt_explain)
    private EditText edt_explain;
    @BindView(id = R.id.tv_explain_num)
    private TextView tv_explain_num;
    @BindView(id = R.id.upload_photo_view)
    private UpLoadPhotoView upload_photo_view;
    @BindView(id = R.id.tv_submit, click = true)
    private TextView tv_submit;

    /**
     * Set to this same instance in setRootView; the server callbacks use it for toasts, the
     * loading dialog and finishing.
     */
    private KJActivity activity;
    /**
     * Read from the intent both here in disputeOrderUpdate and again in initData; submit sends it
     * as the dispute key.
     */
    private String disputeNo = "";

    /**
     * 校验退货退款单是否可继续编辑
     */
    private void disputeOrderUpdate() {
        disputeNo = getIntent().getStringExtra("disputeNo");
        String disputeUpdatedAt = getIntent().getStringExtra("disputeUpdatedAt");
        HashMap<String, String> params = new HashMap<>();
        params.put("disputeNo", disputeNo);
        // disputeUpdatedAt is passed as its own argument, not inside params.
        UserManager.getInstance().disputeOrderUpdate(params, disputeUpdatedAt, new HttpPostListener() {
            @Override
            public void onResult(int errorCode, HttpResult result) {
                // Only a 200 reply whose "result" is false opens the dialog; other codes and a
                // true result leave the screen open with no message.
                if (errorCode == 200) {
                    JSONObject jsonObject = result.getJsonData();
                    boolean isResult = jsonObject.optBoolean("result");
                    if (!isResult) {
                        // The string argument only selects the one-argument overload, whose dialog
                        // always shows the fixed request-failed text.
                        showNoticeDialogCustom("");
                    }
                }
            }
        });
    }

    @Override
    public void setRootView() {
        setContentView(com.belromex.R.layout.activity_refund_add_message);
        activity = RefundAddMessageActivity.this;
    }

    @Override
    public void initWidget() {
        super.initWidget();

    }

    /**
     * Discard-changes dialog used by both the title-bar back image and the system back key;
     * confirming finishes without setting a result.
     */
    private void showNoticeDialogCustom() {
        new CommonAlertDialog.Builder()
                .setTitle(getString(com.belromex.R.string.exit_editor))
                .setMessage(getString(com.belromex.R.string.give_up_edit))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCanceled(false, false)
                .show(getSupportFragmentManager());
    }

    private void showNoticeDialogCustom(String message) {
        new CommonAlertDialog.Builder()
                .setMessage(getString(com.belromex.R.string.massage_request_failed))
                .setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the screen with RESULT_OK and an empty intent when the user
                        // accepts the dialog.
                        setResult(RESULT_OK, new Intent());
                        activity.finish();
                    }
                })
                .setNegativeTxt("")
                .setCanceled(false, true)
                .show(getSupportFragmentManager());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.tv_submit) {
            // Submitting is blocked while an upload is still running, so only finished images are
            // sent.
            if (upload_photo_view.isUploading()) {
                ToastUtils.showMessage(activity, "图片正在上传，请稍等");
                return;
            }
            String comment = edt_explain.getText().toString();
            HashMap<String, String> params = new HashMap<>();
            if (TextUtils.isEmpty(comment)) {
                comment = "";
            }
            params.put("comment", "" + comment);//说明
            // String concatenation turns a null disputeNo into the text "null" instead of a null
            // value.
            params.put("disputeNo", "" + disputeNo);
            String images = "";
            List<UpLoadImageBean> list = upload_photo_view.getUploadedImage();
            // Builds a comma-separated list from the non-empty URLs only; for URLs a, empty, b it
            // gives "a,b". The first URL gets no leading comma because images is still empty at
            // that point.
            for (int i = 0; i < list.size(); i++) {
                UpLoadImageBean beans = list.get(i);
                if (!TextUtils.isEmpty(beans.getHttpUrl())) {
                    if (TextUtils.isEmpty(images)) {
                        images = images + beans.getHttpUrl();
                    } else {
                        images = images + "," + beans.getHttpUrl();
                    }
                }
            }
            params.put("images", images);//图片凭证

            // At least one of comment or images must be present; otherwise no request is sent.
            if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(images)) {
                ToastUtils.showMessage(activity, "请添加留言或者图片凭证");
                return;
            }
            activity.showCustomDialog(activity.getResources().getString(com.belromex.R.string.loading));
            UserManager.getInstance().disputeCommentSave(params, new HttpPostListener<ResultDate>() {
                @Override
                public void onResult(int errorCode, HttpResult<ResultDate> result) {
                    // The loading dialog is closed before any branch, so it also closes on
                    // failure.
                    activity.dismissCustomDialog();
                    if (errorCode == 200) {
                        ResultDate headerRequestResult = result.getData();
                        boolean isResult = headerRequestResult != null && headerRequestResult.result;
                        if (isResult) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else if (headerRequestResult != null) {
                            ToastUtils.showMessage(activity, headerRequestResult.error);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    } else {
                        // On a non-200 reply the input is kept so the user can try again.
                        ToastUtils.showMessage(activity, result.getMsg());
                    }

                }
            });

        }
    }


    @Override
    public void initData() {
        super.initData();
        title.setBarTitleText("添加留言");
        title.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView mLeftImage) {
                // Same rule as onBackPressed: any text or any entry in the photo view's current
                // list asks before leaving.
                if (!TextUtils.isEmpty(edt_explain.getText().toString()) || upload_photo_view.getNowListSize() > 0) {
                    showNoticeDialogCustom();
                } else {
                    finish();
                }
            }
        });
        disputeNo = getIntent().getStringExtra("disputeNo");
        upload_photo_view.setSate(UploadManger.Companion.getYTX());
        edt_explain.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                    count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {
                // Checks the total length. Text past 200 characters shows the toast and is cut
                // back to 200 in afterTextChanged, which updates the counter again.
                if (s.length() <= 200) {
                    // Shows the editor's current length, e.g. 150 characters gives "150/200".
                    tv_explain_num.setText(edt_explain.getText().toString().length() + "/200");
                } else {
                    ToastUtils.showMessage(activity, "说明内容最多200字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the excess after the change; the delete fires onTextChanged again with 200
                // characters, so the counter ends at "200/200".
                if (s.length() > 200) {
                    s.delete(200, s.length());
                }
            }
        });
        // Runs last, after the views and the title bar are set up.
        disputeOrderUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // When checkStoragePermission() returns true, the picked result is not passed to the
            // uploader.
            if (checkStoragePermission()) return;
            upload_photo_view.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(edt_explain.getText().toString()) || upload_photo_view.getNowListSize() > 0) {
            showNoticeDialogCustom();
        } else {
            finish();
        }
    }
}
