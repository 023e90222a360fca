/*
 * Collects return-shipping details for a dispute and submits them. initData does four things: it
 * fills the carrier list from the "key" extra and appends a trailing "其他" entry, attaches the
 * input watchers, posts the dispute number to the server, and builds the carrier popup. The popup
 * must exist before the carrier row is tapped. Picking a carrier sets the company field, and
 * picking the last entry reveals the manual name fields. submitReturn then reads that field with
 * the tracking number, explanation and uploaded image URLs, validates them and posts them. Back
 * navigation leaves at once only when nothing was entered; otherwise it asks first.
 */
package com.belromex.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.bean.LogisticsInfo;
import com.belromex.bean.UpLoadImageBean;
import com.belromex.data.ResultDate;
import com.belromex.manager.ShopManager;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;
import com.belromex.widget.UpLoadPhotoView;
import com.belromex.widget.dialog.CommonAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;

/**
 *申请退货(填写物流信息)
 */
public class RefundLogisticsActivity extends KJActivity {
    /**
     * Tapping the root layout only hides the soft keyboard; click = true routes the tap through
     * widgetClick.
     */
    @BindView(id = R.id.ll_refund_logistics, click = true)
    private LinearLayout ll_refund_logistics;

    @BindView(id = R.id.tv_dg)
    private TextView tv_dg;
    @BindView(id = R.id.rl_company,click = true)
    private RelativeLayout rl_company;

    @BindView(id = R.id.rl_name)
    private RelativeLayout rl_name;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.upload_photo_view)
    private UpLoadPhotoView upload_photo_view;
    @BindView(id = com.quamevik.ymLifeStyle.R.id.rl_title)
    private TitleBar rl_title;

    @BindView(id = R.id.edt_company)
    private EditText edt_company;

    /**
     * Manual carrier name, read in submitReturn only when the displayed carrier is "其他"; its
     * container ll_company is shown for the last popup entry.
     */
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_company)
    private EditText tv_company;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.ll_company)
    private LinearLayout ll_company;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.edt_explain)
    private EditText edt_explain;

    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_explain_num)
    private TextView tv_explain_num;

    //提交审核
    @BindView(id = com.quamevik.ymLifeStyle.R.id.tv_submit, click = true)
    private TextView tv_submit;

    private KJActivity activity;
    /**
     * Popup entries; selectCompany hands this same list to the popup, so the index passed to
     * clickResult points into it.
     */
    private ArrayList<LogisticsInfo> list = new ArrayList<>();

    /**
     * Carrier name to submit; the popup choice sets it, and for "其他" submitReturn overwrites it
     * with the typed name. An empty value means nothing has been picked yet.
     */
    private String company = "";
    private LogisticsCompanyPopupWindow popupWindow;
    private String disputeNo = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_returns_logistics);
        activity = this;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //隐藏输入法
            case R.id.ll_refund_logistics:
                hideKeyboard();
                break;
            //物流公司
            case R.id.rl_company:
                /**
                 * 物流公司的弹窗
                 */
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popupWindow.startAnim();
                hideKeyboard();

                break;
            //提交
            case com.quamevik.ymLifeStyle.R.id.tv_submit:
               submitReturn();
                hideKeyboard();
                break;
        }

    }

    /**
     * Sends the dispute number along with the update timestamp from the intent. Only a 200 reply
     * whose "result" flag is false gets a reaction: the request-failed dialog, which closes the
     * page with RESULT_OK. Other error codes are ignored.
     */
    private void disputeOrderUpdate() {
        disputeNo = getIntent().getStringExtra("disputeNo");
        String disputeUpdatedAt = getIntent().getStringExtra("disputeUpdatedAt");
        HashMap<String, String> params = new HashMap<>();
        params.put("disputeNo", disputeNo);
        UserManager.getInstance().disputeOrderUpdate(params, disputeUpdatedAt, new HttpPostListener() {

            @Override
            public void onResult(int errorCode, HttpResult result) {
                if (errorCode == 200) {
                    JSONObject jsonObject = result.getJsonData();
                    if (jsonObject.optBoolean("result") == true)
                    {}
                    else showNoticeDialogCustom(0);
                }
            }
        });
    }

    /**
     * Uses the focused view's window token; when no view has focus, nothing is hidden.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Hides any keyboard at start; focus is then moved to the tracking number field further
        // down.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                edt_explain.getWindowToken(), 0); // 强制隐藏键盘
        initTitleView();

        // Starts the counter at the current length, e.g. "0/200" for an empty field.
        tv_explain_num.setText(edt_explain.getText().toString().length()+"/200");
        order_nb = getIntent().getStringExtra("disputeNo");
        ArrayList list1 = (ArrayList) getIntent().getSerializableExtra("key");
        // "其他" is appended last only when at least one carrier came in, so an empty list yields an
        // empty popup with no manual entry option.
        if (list1.size() != 0) {
            for (int i = 0; i < list1.size(); i++) {
                LogisticsInfo info = new LogisticsInfo();
                info.name = (String) list1.get(i);
                info.type = 1;
                list.add(info);
            }
            LogisticsInfo info = new LogisticsInfo();
            info.name = "其他";
            info.type = 1;
            list.add(info);
        }
        if (!edt_company.isFocused())
            edt_company.requestFocus();
        setTextChanged();
        // Order matters for the click handler: selectCompany runs last here and creates
        // popupWindow.
        disputeOrderUpdate();
        selectCompany();
    }


    /**
     * 选择物流公司
     */
    private void selectCompany() {
        popupWindow = new LogisticsCompanyPopupWindow(this, list, null, "请选择物流公司", new LogisticsCompanyPopupWindow.PopupClick() {

            @Override
            public void clickResult(int obj) {
                tv_dg.setText(list.get(obj).name);
                company = list.get(obj).name;
                // The last index is the "其他" entry. With three carriers plus "其他", size is 4 and
                // obj 3 shows the manual name fields; any other pick hides them.
                if (obj + 1 == list.size()) {
                    ll_company.setVisibility(View.VISIBLE);
                    rl_name.setVisibility(View.VISIBLE);
                } else {
                    ll_company.setVisibility(View.GONE);
                    rl_name.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * 输入框的输入监听
     */
    private void setTextChanged() {
        edt_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any CJK ideograph or whitespace anywhere in the tracking number is removed where
                // it stands. Deleting re-enters this watcher, so such characters keep coming out
                // until no match is left.
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\\s]");
                Matcher m = pattern.matcher(s.toString());
                if (m.find()) {
                    s.delete(m.start(), m.end());
                }
            }
        });
        edt_explain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast appears when the total length goes over 200 characters.
                if (s.length() <= 200) {
                    tv_explain_num.setText(edt_explain.getText().toString().length()+"/200");
                } else {
                    ToastUtils.showMessage(activity, "说明内容最多200字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 200) {
                    // Trims the tail past 200 characters. The delete re-enters onTextChanged with
                    // length 200, which refreshes the counter to "200/200".
                    s.delete(200, s.length());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {//点击手机返回键

        String edt_explain_s = edt_explain.getText().toString();

        String edt_company_s = edt_company.getText().toString();

        // Leaves without asking only when the explanation, photos, tracking number and carrier
        // label are all empty; anything else opens the discard-edit dialog (mode 1).
        if (TextUtils.isEmpty(edt_explain_s)
                && upload_photo_view.getNowListSize() <= 0
                && TextUtils.isEmpty(edt_company_s)
                && !(!TextUtils.isEmpty(company) && tv_dg.getText().toString().equals("其他"))
                && TextUtils.isEmpty(tv_dg.getText().toString()))
            finish();
        else showNoticeDialogCustom(1);
    }

    /**
     *
     * @param i 0--请求失败时的弹窗
     *          1--点击返回键时的弹窗
     */
    private void showNoticeDialogCustom(int i){
        // Mode 0 reports a failed request, and its positive button sets RESULT_OK and finishes.
        // Mode 1 confirms leaving and finishes without setting a result.
        if(i==0) new CommonAlertDialog.Builder()
                .setMessage(getString(R.string.massage_request_failed))
                .setPositiveClick(
                       new View.OnClickListener(){

                           @Override
                           public void onClick(View v) {
                               setResult(RESULT_OK,new Intent());
                               activity.finish();
                           }
                       }).setNegativeTxt("").setCanceled(false, true)
                .show(getSupportFragmentManager());
        else new CommonAlertDialog.Builder().setTitle(getString(R.string.exit_editor))
                .setMessage((getString(R.string.give_up_edit))).setPositiveClick(new View.OnClickListener() {

             @Override
             public void onClick(View v) {
                 finish();
             }
         }).setCanceled(false, false).show(getSupportFragmentManager());
    }

    /**
     * 标题栏
     */
    private void initTitleView() {
        /**
         * 标题部分
         */
        rl_title.setBarTitleText("退货物流");
        // The title bar's back image goes through onBackPressed, so the unsaved-input check
        // applies there too.
        rl_title.setBarClickListener(new TitleBar.TitleBarClickListener() {

            @Override
            public void onLeftImageClick(ImageView image) {//点击返回的点击事件
                onBackPressed();
            }

        });
    }

    /**
     * Dispute number read in initData and sent as the order key by submitReturn.
     */
    private String order_nb;

    private void submitReturn() {
        // Submitting while a photo upload is still running is refused, so the image list read
        // below is gathered only after uploading has stopped.
        if (upload_photo_view.isUploading()) {
            ToastUtils.showMessage(activity, "图片正在上传，请稍等");
            return;
        }
        if (tv_dg.getText().toString().equals("其他"))
            company = tv_company.getText().toString();

        String explain = edt_explain.getText() != null ? edt_explain.getText().toString() : null;
        List<UpLoadImageBean> cutImageUrl = upload_photo_view.getUploadedImage();
        String image = "";
        // Joins non-empty upload URLs with commas and skips blanks: URLs "a", "", "b" give "a,b".
        for (int i = 0; i < cutImageUrl.size(); i++) {
            UpLoadImageBean bean = cutImageUrl.get(i);
            if (!TextUtils.isEmpty(bean.getHttpUrl())) {
                if (TextUtils.isEmpty(image)) {
                    image += bean.getHttpUrl();
                } else {
                    image += "," + bean.getHttpUrl();
                }
            }
        }
        String unit = edt_company.getText().toString();
        // Catches three cases: no carrier picked, "其他" picked with a blank typed name, or a typed
        // name that is literally "其他".
        if (company.equals("其他") || company.equals(""))
            ToastUtils.showMessage(this, "请输入物流公司名称");
        else {
            if (unit.equals(""))
                ToastUtils.showMessage(this, "请输入物流单号");
            else {
                // The tracking number must be 5 to 20 characters inclusive, so 4 characters are
                // rejected and 20 accepted; after that, the carrier name is capped at 17
                // characters.
                if (unit.length() > 20 || unit.length() < 5) {
                    ToastUtils.showMessage(this, "物流单号5到20字之间,支持数字字母和特殊字符");
                } else if (company.length() > 17)
                    ToastUtils.showMessage(this, "物流公司名称最多17字");
                else if (!company.equals("") && !unit.equals("")) {
                    // The callback dismisses this loading dialog first, whatever the outcome.
                    activity.showCustomDialog(activity.getResources().getString(R.string.loading));
                    ShopManager.getInstance().submitReturn(order_nb, unit, company, explain, image, new HttpPostListener<ResultDate>() {
                        @Override
                        public void onResult(int errorCode, HttpResult<ResultDate> result) {
                            activity.dismissCustomDialog();
                            // Success returns RESULT_OK and closes the page. A false result shows
                            // the request-failed dialog. A non-200 code only toasts, and the page
                            // stays open for another try.
                            if (errorCode == 200) {
                                if (result.getData().result) {
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else showNoticeDialogCustom(0);
                            } else {
                                ToastUtils.showMessage(RefundLogisticsActivity.this, "提交失败");
                            }

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. When checkStoragePermission() returns true the
        // result is dropped; otherwise the photo view receives it along with its request code.
        if (resultCode == RESULT_OK) {
            if (checkStoragePermission())
                return;
            upload_photo_view.onActivityResult(requestCode, data);
        }
    }

}
