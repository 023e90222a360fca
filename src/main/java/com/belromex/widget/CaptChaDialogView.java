/*
 * Shows a captcha or notice dialog built from the dialog_captcha layout, using the title, message
 * and button text stored in its fields. Set those fields through the constructor or setters before
 * calling a show method, because each show call reads them once while building a new Dialog. show2
 * builds the captcha variant: it wires image refresh, the text watcher and OK validation.
 * show(boolean) builds the notice variant, which shows the main message. Both variants send button
 * taps to the DialogClickCallBack. getCaptchaImg and onTextChanged use views that are assigned
 * only in showDialogCustom, so call them only after show2.
 */
package com.belromex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.manager.UserManager;

import org.kymjs.kjframe.http.impl.HttpInputStreamListener;
import org.kymjs.kjframe.tools.ToastUtils;

@SuppressWarnings("deprecation")
public class CaptChaDialogView implements TextWatcher {
    private Context context;
    private String title = "";//标题
    private String messgae = "";//对话框主体
    private String message2 = "";//另外一段描述
    private String okStr = "";
    private String cancelStr = "";
    /**
     * Passed to setCancelable, so true lets the back key dismiss the dialog and false blocks it.
     */
    private boolean flag = false;

    public TextView getTip() {
        return tv_tip;
    }

    /**
     * Assigned only in showDialogCustom. It is hidden when the user types or refreshes the image,
     * and callers show it through getTip to report a wrong code.
     */
    private TextView tv_tip;

    private ImageView iv_captcha;

    /**
     * Replaced on every show call, so disMiss and the button handlers act on the most recently
     * built dialog; disMiss needs a prior show call.
     */
    private Dialog lDialog;

    private EditText editText;
    public EditText getEdt() {
        return editText;
    }

    public CaptChaDialogView(Context context) {
        this.context = context;
    }

    public CaptChaDialogView(Context context, String title, String messgae, String message2, String okStr, String cancelStr, boolean flag) {
        super();
        this.context = context;
        this.title = title;
        this.messgae = messgae;
        this.message2 = message2;
        this.okStr = okStr;
        this.cancelStr = cancelStr;
        this.flag = flag;
    }

    /**
     * 隐藏
     */
    public void disMiss() {
        lDialog.dismiss();
    }

    public String getCancelStr() {
        return cancelStr;
    }

    /**
     * 获取验证码
     */
    public void getCaptchaImg(){
        // The request is asynchronous and updates the image only for status 200 with a non-null
        // body. Any other result leaves the current image in place, and bytes that BitmapFactory
        // cannot decode give a null bitmap, which clears the image.
        UserManager.getInstance().getCaptChaImg(new HttpInputStreamListener() {
            @Override
            public void onResult(int statusCode, byte[] stream) {
                if (statusCode == 200&&stream!=null){
                    Bitmap bitmap= BitmapFactory.decodeByteArray(stream,0,stream.length);
                    iv_captcha.setImageBitmap(bitmap);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getMessage2() {
        return message2;
    }

    public String getMessgae() {
        return messgae;
    }

    public String getOkStr() {
        return okStr;
    }

    public String getTitle() {
        return title;
    }

    public DialogClickCallBack getmCallBack() {
        return mCallBack;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public void setMessgae(String messgae) {
        this.messgae = messgae;
    }

    public void setOkStr(String okStr) {
        this.okStr = okStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 显示
     *
     * @param isMessage2 是否显示第二个message
     */
    public void show(boolean isMessage2) {
        showNoticeDialogCustom(isMessage2);
    }

    public void show2() {
        showDialogCustom();
    }

    /**
     * 利用自定义style模拟AlertDialog
     */
    public void showDialogCustom() {
        // The translucent, no-title theme makes the window cover the screen without a frame, so
        // the layout draws its own card.
        lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_captcha);
        lDialog.setCancelable(flag);
        final TextView tv_title = (TextView) lDialog.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        final TextView tv_message2 = (TextView) lDialog.findViewById(R.id.dialog_message2);
        tv_message2.setText(message2);
        final TextView tv_ok = (TextView) lDialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok);
        tv_ok.setText(okStr);
        final TextView tv_cancel = (TextView) lDialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel);
        tv_cancel.setText(cancelStr);
        iv_captcha  = (ImageView) lDialog.findViewById(R.id.iv_captcha);
        editText = (EditText) lDialog.findViewById(R.id.edt_captcha);
        // Registering this object as the watcher is what lets onTextChanged hide the tip as soon
        // as input appears.
        editText.addTextChangedListener(this);
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a hidden keyboard is shown when the captcha
        // dialog opens.
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        //点击刷新验证码图片
        iv_captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image hides the tip, clears the input and fetches a fresh image, so
                // a new code never appears beside an old answer or error.
                tv_tip.setVisibility(View.GONE);
                editText.getText().clear();
                getCaptchaImg();
            }
        });
        // This is looked up after the refresh listener is attached, which works because that
        // listener only reads tv_tip when it is tapped.
        tv_tip = (TextView) lDialog.findViewById(R.id.tv_tip);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(messgae)) {
        }
        if (TextUtils.isEmpty(message2)) {
            tv_message2.setVisibility(View.GONE);
        }
        // With no cancel text, both the divider and the cancel button are hidden, leaving OK as
        // the only action.
        if (TextUtils.isEmpty(cancelStr)) {
            lDialog.findViewById(R.id.divider).setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallBack != null) {
                    mCallBack.cancel(arg0);
                }
                // Cancel always dismisses, after the callback has run if one is set.
                lDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Spaces are removed only for this emptiness check: "  " is rejected with a toast,
                // while "a b" passes and reaches the callback unchanged. OK does not dismiss here,
                // so the caller must call disMiss once the code is accepted.
                if(editText.getText().toString().replaceAll(" ","").equals("")){
                    ToastUtils.showMessage(context, "请输入字符验证码");
                }else{
                    if (mCallBack != null) {
                        mCallBack.ok(arg0, editText.getText().toString());
                    }
                }
            }
        });
        lDialog.show();
    }

    /**
     * 提示对话框
     *
     * @param isMessage2 是否显示第二个message
     */
    private void showNoticeDialogCustom(boolean isMessage2) {
        // This builds the notice variant on the same layout. It fills the main message, and OK
        // passes an empty string and then dismisses.
        lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.dialog_captcha);
        lDialog.setCancelable(flag);
        final TextView tv_title = (TextView) lDialog.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        final TextView dialog_message = (TextView) lDialog.findViewById(R.id.dialog_message);
        dialog_message.setText(messgae);
        TextView tv_message2 = (TextView) lDialog.findViewById(R.id.dialog_message2);
        tv_message2.setText(message2);
        // The flag can only make the second message visible; false leaves whatever visibility the
        // layout declares.
        if (isMessage2) {
            tv_message2.setVisibility(View.VISIBLE);
        }
        final TextView tv_ok = (TextView) lDialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok);
        tv_ok.setText(okStr);
        final TextView tv_cancel = (TextView) lDialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel);
        tv_cancel.setText(cancelStr);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallBack != null) {
                    mCallBack.cancel(arg0);
                }
                lDialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mCallBack != null) {
                    mCallBack.ok(arg0,"");
                }
                lDialog.dismiss();
            }
        });
        lDialog.show();
    }

    /**
     * In the captcha variant ok receives the raw entered text; in the notice variant it receives
     * "".
     */
    public interface DialogClickCallBack {
        public void ok(View view,String str);

        public void cancel(View view);
    }

    private DialogClickCallBack mCallBack;

    /**
     * Writes the same field as setmCallBack, so the later of the two calls wins.
     */
    public void setDialogClickCallBack(DialogClickCallBack dccb) {
        this.mCallBack = dccb;
    }

    public void setmCallBack(DialogClickCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Hides the tip once the field is non-empty; clearing the field does not show it again.
        if(!editText.getText().toString().equals("")){
            tv_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
