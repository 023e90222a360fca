/*
 * Lets the user pick a username and password for an account, or set only a new password. initData
 * reads the intent extras: a "forget" extra switches to reset mode, which hides the username row
 * and the skip link and submits through reSetPassword. Otherwise the username is checked by
 * checkYtxUsername, the password by isPassword, and completeRegistration is called. onTextChanged
 * serves both fields and keeps the clear icons and the submit button in step with the input. After
 * registration or skip, a red-bag list query either shows the red-bag overlay, filled by
 * getRedBag, or goes on to login. Device data collection is retried from several places until one
 * call succeeds.
 */
package com.belromex.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.squareup.picasso.Picasso;
import com.quamevik.ymLifeStyle.R;
import com.belromex.bean.RedBagInfo;
import com.belromex.bean.RegisterResultInfo;
import com.belromex.data.LuckMoneyListInfo;
import com.belromex.data.ResultDate;
import com.belromex.manager.ActivityCollector;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.StringUtils;

public class SetPasswordActivity extends SwipeBackActivity implements View.OnClickListener, TextWatcher {
	
	private String inputName;
	private EditText edit_password;
	/**
	 * Chooses what the next tap on the eye icon does: when true the tap shows the text and clears
	 * the flag, and when false it masks the text and sets the flag.
	 */
	private Boolean isPasswordVisible = false;
	private ImageView showpassword;
	private LinearLayout llayout_setpassword;
	private EditText editText_name;

	private TextView tv_setpassword;
	private TitleBar setpassword_title;
	private String activation;
	private boolean isColectOk = false; // 数据采集是否成功
	/**
	 * Holds the "forget" intent extra; null means registration mode, and "forget" means reset
	 * mode, both in widgetClick and in onTextChanged.
	 */
	private String data;
	private String inputPassword;
	private String mMobile;
	private LinearLayout ll_username;
	private ImageView iv_username_clear,iv_mobile_clear;
	@BindView(id = com.belromex.R.id.tv_tip_username)
	private TextView tv_tip_username;
	@BindView(id = com.belromex.R.id.tv_tip_password)
	private TextView tv_tip_password;
	/**
	 * Stays "" unless the intent carries a "captcha" extra; reSetPassword sends it either way.
	 */
	private String captcha="";
	/**
	 * These three flags are side outputs of checkYtxUsername, and widgetClick reads them right
	 * after that call to pick which error message to show, so they are only meaningful straight
	 * after a check.
	 */
	private static boolean isLengthOk;	//用户名是否长度符合正则表达式
	private static boolean isHeadOk;		//用户名是否开头符合正则表达式
	private static boolean isRegrexOk;   //用户名是否符合正则表达式
	
	@BindView(id = com.belromex.R.id.ll_setpassword,click=true)
	private LinearLayout ll_setpassword;
	@BindView(id = R.id.ll_redbag,click=true)
	private LinearLayout ll_redbag;
	@BindView(id = R.id.iv_redbag_cancel,click=true)
	private ImageView iv_redbag_cancel;
	@BindView(id = R.id.tv_redbag_amount)
	private TextView tv_redbag_amount;
	@BindView(id = R.id.tv_redbag_caption)
	private TextView tv_redbag_caption;
	@BindView(id = R.id.tv_redbag_conform,click=true)
	private TextView tv_redbag_conform;
	@BindView(id = R.id.iv_redbag_background,click=true)
	private ImageView iv_redbag_background;
	@BindView(id = com.belromex.R.id.tv_setafter,click=true)
	private TextView tv_setafter;
	@Override
	public void setRootView() {
		setContentView(com.belromex.R.layout.activity_setpassword);
	}

	@Override
	public void initData() {
		initTitleView();
		llayout_setpassword = (LinearLayout) findViewById(com.belromex.R.id.llayout_setpassword);
		llayout_setpassword.setOnClickListener(this);
		tv_setpassword = (TextView) findViewById(com.belromex.R.id.tv_setpassword);
		edit_password = (EditText) findViewById(com.belromex.R.id.edit_password);
		showpassword = (ImageView) findViewById(com.belromex.R.id.showpassword);
		editText_name = (EditText) findViewById(com.belromex.R.id.edit_nickname);

		ll_username = (LinearLayout)findViewById(com.belromex.R.id.ll_username);
		iv_username_clear = (ImageView)findViewById(com.belromex.R.id.iv_username_clear);
		iv_mobile_clear = (ImageView)findViewById(R.id.iv_mobile_clear);
		iv_username_clear.setOnClickListener(this);
		editText_name.setOnClickListener(this);
		
		iv_mobile_clear.setOnClickListener(this);
		
		showpassword.setOnClickListener(this);

		// 给文本框设置监听
		editText_name.addTextChangedListener(this);
		// The activity itself is the listener for both fields, so any edit in either one runs
		// onTextChanged below.
		edit_password.addTextChangedListener(this);
		//设置密码的输入不能是汉字
		edit_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any CJK character found is removed. Editing s here fires the watchers again, so
				// each remaining CJK character is removed in turn until none is left.
				Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
	        	Matcher m = p.matcher(s.toString());
	        	if ( m.find()) {//去除最后输入的一个字符
					int length = s.length();
					s.delete(m.start(), m.end());
				}
			}
		});
		
		// Returning false from onCreateActionMode stops the text-selection action mode from
		// starting, so no copy or paste menu appears for the password field.
		edit_password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
        	@Override
        	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        		return false;
        	}

        	@Override
        	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        		return false;
        	}

        	@Override
        	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        		return false;
        	}

        	@Override
        	public void onDestroyActionMode(ActionMode mode) {

        	}
            });
		//不使用全屏输入界面
		edit_password.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		 mMobile=getIntent().getStringExtra("mobile");
		//忘记密码时设置新密码
		data = getIntent().getStringExtra("forget");
		// In reset mode the skip link and the username row are hidden, and the title, hint and
		// button text change to match.
		if (data != null && data.equals("forget")) {
			tv_setafter.setVisibility(View.GONE);
			setpassword_title.setBarTitleText("设置新密码");
			SpannableString s = new SpannableString("设置新密码");
			edit_password.setHint(s);
			tv_setpassword.setText("完成");
			ll_username.setVisibility(View.GONE);
		}
		// The submit row starts out unclickable while the password is empty; onTextChanged turns
		// it on and off from then on.
		if (edit_password.getText().toString().equals("")) {
			ll_setpassword.setClickable(false);
		} 
		// This local shadows the field, and the field is only overwritten when the extra exists,
		// so a missing extra leaves it as "".
		String captcha=getIntent().getStringExtra("captcha");
		if(captcha!=null){
			this.captcha=captcha;
		}
	}

	
/**
 * Counts each CJK character as two characters against lengthMin and lengthMax. Example with 4 and
 * 16: "abc" has num 0, length 3 is below 4, so isLengthOk is false. "ab中" has num 1, total 3+1=4,
 * so the length passes; the quantifier becomes {2,14}, 'a' matches the head and "b中" matches the
 * tail, so the result is true.
 */
public static boolean checkYtxUsername(String username,int lengthMin,int lengthMax) {  
		
		//统计字符串中的中文字符数字
		Integer num = 0; 
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");  
	      Matcher m = p.matcher(username);  
	      while (m.find()) {  
	    	  num++;
	      }
	      
	      //中文两位，其他一位，中文算两位，校验其他位数时需要操作一下
	      Integer MinLength= lengthMin-num-1<0?0:lengthMin-num-1;
	      Integer MaxLength=lengthMax-num-1<0?lengthMax:lengthMax-num-1;
		
		// Builds a regex quantifier such as "{2,14}" that bounds the characters after the first
		// one.
		String regrexLength = "{"+MinLength+""+","+""+MaxLength+""+"}";
		isLengthOk = username.length()+num<=lengthMax&&username.length()+num>=lengthMin;
	    // The first character must be a Latin letter or a CJK character; the rest may also be
	    // digits or '_'.
	    String pattern = "^[A-Za-z\\u4e00-\\u9fa5]" +"["+"A-Za-z0-9"+"\\u4e00-\\u9fa5"+"_]"+regrexLength+"$";
	    String regrexHead = "^[A-Za-z\\u4e00-\\u9fa5].*";
	    
	    isRegrexOk = startCheck(pattern, username);
	    isHeadOk =startCheck(regrexHead, username);
	   
	    // All three checks have already run and stored their flags, so each flag stays valid for
	    // the error messages in widgetClick.
	    boolean isMatch = isLengthOk &isHeadOk &isRegrexOk;
	    return isMatch;
	}
	 public static boolean startCheck(String regrex,String data) {
         Pattern p = Pattern.compile(regrex);
         Matcher m = p.matcher(data);
         System.out.println(m.matches() + "---");
         return m.matches();
     }
	 
	 
	 /**
	     * @方法说明：判断是否是合法的密码
	     * @param str
	     * @return 符合true 不符false
	     */
	    public static boolean isPassword(String str) {
	        // Accepts any 6 to 20 characters other than line terminators; the ban on CJK
	        // characters comes from the text watcher in initData, not from this pattern.
	        Pattern pa = Pattern.compile("^.{6,20}$");
	        Matcher ma = pa.matcher(str);
	        System.out.println(ma.matches() + "---");
	        return ma.matches();
	    }
	 
	/**
	 * Has to run before the rest of initData, because the reset-mode branch there retitles
	 * setpassword_title. The title depends on whether a "wxBind" extra is present.
	 */
	private void initTitleView() {
		setpassword_title = (TitleBar) findViewById(com.belromex.R.id.setpassword_title);
		String data  =getIntent().getStringExtra("wxBind");
		if(data != null && data.equals("wxBind")){
			setpassword_title.setBarTitleText("绑定成功");
		}else{
			setpassword_title.setBarTitleText("注册成功");
		}
		setpassword_title.setBarTitleColor(getResources().getColor(com.belromex.R.color.text_333));
		setpassword_title.setBarClickListener(new TitleBar.TitleBarClickListener() {

			@Override
			public void onLeftImageClick(ImageView imageView) {
				finish();
				hideKeyboard();
			}

		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case com.belromex.R.id.llayout_setpassword:
			hideKeyboard();
			break;
		case com.belromex.R.id.tv_setafter:
			//跳过设置密码
			String accountId = "" + UserData.getAccountInfo().id;
			String IMEI = DataUtil.getMobileIMEI();
			if (!accountId.equals("") && !IMEI.equals("") && !isColectOk) {
				dataCollect(accountId, IMEI);
			}
			hideKeyboard();
			DataUtil.setLoginstatus(1);
			
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("useStatus", "2");
			map1.put("pageNumber", "1");
			
			showCustomDialog(getString(com.belromex.R.string.loading));
			UserManager.getInstance().getLuckeyMoney(map1, new HttpPostListener<LuckMoneyListInfo>(){
				@Override
				public void onResult(int code,HttpResult<LuckMoneyListInfo> result){
					dismissCustomDialog();
					if(code == 200){
						dismissCustomDialog();
						// When the list has entries, the first one's denomination is shown and the
						// overlay is opened; getRedBag then fills in its caption, button and
						// picture. An empty list goes straight to the success toast and to login.
						if(result.getData().redBagPage.list.size() > 0){
							tv_redbag_amount.setText(StringUtils.formatPrice(result.getData().redBagPage.list.get(0).denomination));
							ll_redbag.setVisibility(View.VISIBLE);
							                 
							getRedBag();
						}else{
							ToastUtil.getInstance().showToast("帐号注册成功");
							LoginActivity.isRegister = true;
							ActivityCollector.resgsterToExistLoginActivity();
						}
					}
				}
			});
			break;
		case com.belromex.R.id.ll_setpassword:
			// In reset mode only the password is checked. In registration mode the username must
			// pass first, and its failure message follows the first failing flag in the order
			// length, head, pattern.
			if (data != null) {
				if (data.equals("forget")) {
					if (isPassword(edit_password.getText().toString())) {
						reSetPassword();
					}else{
						ToastUtil.getInstance().showToast("密码必须是6-20位英文字母、数字或者字符");
					}
				}
			}else{
				boolean isReg=checkYtxUsername(editText_name.getText().toString(), 4, 16);
				if(isReg){
					if(isPassword(edit_password.getText().toString())){
						completeRegistration();
					}else{
						tv_tip_password.setVisibility(View.VISIBLE);
						ToastUtil.getInstance().showToast("密码必须是6-20位英文字母、数字或者字符");
					}
				}else{
					if(!isLengthOk){
						ToastUtils.showMessage(this, "用户名长度必须在4-16个字符之间,一个汉字是2个字符");
						tv_tip_username.setVisibility(View.VISIBLE);
					}else if(!isHeadOk){
						ToastUtils.showMessage(this, "用户名须以中英文开头");
						tv_tip_username.setVisibility(View.VISIBLE);
					} else if(!isRegrexOk){
						ToastUtils.showMessage(this, "用户名仅支持中文、英文、数字、“_”的组合");
						tv_tip_username.setVisibility(View.VISIBLE);
					}
				}
			}
			hideKeyboard();
			break;
		case com.belromex.R.id.showpassword:// 点击显示密码
	    	// After the visibility changes, the cursor is put back at the end of the text so that
	    	// it does not jump.
	    	if(isPasswordVisible){//显示密码
	    		//设置EditText文本为可见的
	    		edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	    		showpassword.setImageResource(com.belromex.R.mipmap.password_eye_open);
	    		TextViewCompat.setTextAppearance((TextView) findViewById(R.id.tv_showpassword_word), R.style.ArtWord);
	    		isPasswordVisible = false;
	    	}else {//隐藏密码
	    		edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
	    		showpassword.setImageResource(com.belromex.R.mipmap.password_eye_close);
	    		TextViewCompat.setTextAppearance((TextView) findViewById(R.id.tv_showpassword_word), R.style.ArtWord_Dark);
	    		isPasswordVisible = true;
	    	}
	    	//保持光标的位置
	    	Editable etable = edit_password.getText();
			if (etable instanceof Spannable) {
				Selection.setSelection(etable, etable.length());
				}
	    	break;

		// The confirm button falls through to the cancel icon and the overlay itself, so all three
		// close the overlay and go to login.
		case R.id.tv_redbag_conform:
			
		case R.id.iv_redbag_cancel:
		case R.id.ll_redbag:
			LoginActivity.isRegister = true;
			ActivityCollector.resgsterToExistLoginActivity();
			ToastUtil.getInstance().showToast("帐号注册成功");
			ll_redbag.setVisibility(View.GONE);
			break;
		// Despite the view's id, this icon clears the password field.
		case R.id.iv_mobile_clear:
			edit_password.setText("");
			break;
		case com.belromex.R.id.iv_username_clear:
			editText_name.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 采集数据
	 * 
	 * @param accountId
	 * @param IMEI
	 */
	private void dataCollect(String accountId, String IMEI) {
		// Sets isColectOk only on a 200 reply, so the callers in the skip path,
		// completeRegistration and onDestroy stop collecting once one call has succeeded. Calls
		// made before a reply arrives can still overlap.
		UserManager.getInstance().collectData(accountId, IMEI,
				new HttpPostListener<ResultDate>() {
					@Override
					public void onResult(int code, HttpResult<ResultDate> result) {
						if (code == 200) {
							isColectOk = true;
						}
					}
				});
	}

	/**
	 * 重置密码
	 */
	private void reSetPassword() {
		// Sends the mobile number from the intent, the new password, the activation extra and the
		// captcha.
		activation = getIntent().getStringExtra("activation");
		inputPassword = edit_password.getText().toString();
		showCustomDialog(getString(com.belromex.R.string.loading));
		UserManager.getInstance().userReSetPassword(mMobile, inputPassword, activation,captcha,
				new HttpPostListener<RegisterResultInfo>() {

					@Override
					public void onResult(int code,
							HttpResult<RegisterResultInfo> result) {
						dismissCustomDialog();
						// On success it finishes the register screen held in
						// RegisterActivity.registerActivity, if any, and this screen, then opens
						// LoginActivity with the go_main, login_out and forget flags. A non-200
						// reply only closes the dialog.
						if (code == 200) {
							boolean isResult = "true".equals(result.getData().result);
							if (isResult) {
								ToastUtil.getInstance().showToast("重置密码成功,请重新登录");
								Activity activity1 = RegisterActivity.registerActivity;
								if(activity1!=null){
									activity1.finish();
								}
								finish();
								Bundle bundle = new Bundle();
								bundle.putString("go_main", "go_main");
								bundle.putString("login_out", "login_out");
								bundle.putString("forget", "forget");
								getIntent().putExtras(bundle);
								KJActivityStack.create().findActivity(LoginActivity.class);
								showActivity(SetPasswordActivity.this, LoginActivity.class,bundle);
								
							} else {
								
								ToastUtil.getInstance().showToast(result.getData().error);
							}
							}
						}
				});
	
	}

	protected void completeRegistration() {
		String accountId = "" + UserData.getAccountInfo().id;
		String IMEI = DataUtil.getMobileIMEI();
		if (!accountId.equals("") && !IMEI.equals("") && !isColectOk) {
			dataCollect(accountId, IMEI);
		}
		inputPassword = edit_password.getText().toString();
		inputName = editText_name.getText().toString();
		showCustomDialog(getString(com.belromex.R.string.loading));
		// The loading dialog stays up across both requests: on success it is closed only when the
		// red-bag list reply arrives, and on failure it is closed here.
		UserManager.getInstance().userCompele(inputName, inputPassword,
				new HttpPostListener<RegisterResultInfo>() {
					@Override
					public void onResult(int code,
							HttpResult<RegisterResultInfo> result) {
						if (code == 200) {
							boolean isResult = result.getData().result
									.equals("true");
							if (isResult) {
							DataUtil.setLoginstatus(1);
							
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("useStatus", "2");
							map1.put("pageNumber", "1");
							
							UserManager.getInstance().getLuckeyMoney(map1, new HttpPostListener<LuckMoneyListInfo>(){
								@Override
								public void onResult(int code,HttpResult<LuckMoneyListInfo> result){
									dismissCustomDialog();
									if(code == 200){
										if(result.getData().redBagPage.list.size() > 0){
											tv_redbag_amount.setText(StringUtils.formatPrice(result.getData().redBagPage.list.get(0).denomination));
											ll_redbag.setVisibility(View.VISIBLE);
											
											
											getRedBag();
										}else{
											ToastUtil.getInstance().showToast("帐号注册成功");
											LoginActivity.isRegister = true;
											ActivityCollector.resgsterToExistLoginActivity();
										}
									}
								}
							});
							
						} else {
							ToastUtil.getInstance().showToast(result.getData().error);
							dismissCustomDialog();
						}
					} else {
					ToastUtils.showMessage(aty, "操作失败");
					dismissCustomDialog();
			}
					}
				});
	}
		 
	/**
	 * Each field of the reply overwrites the overlay only when it is non-null, so layout defaults
	 * stay in place otherwise. Picasso decodes with RGB_565 (two bytes per pixel) and uses the
	 * default background both as placeholder and on error.
	 */
	private void getRedBag(){
		UserManager.getInstance().getRedBag(new HttpPostListener<RedBagInfo>(){
			
			@Override
			public void onResult(int code,HttpResult<RedBagInfo> result){
				if(code == 200){
					RedBagInfo redbagData = result.getData();
					
					if(redbagData.buttonName != null){
						tv_redbag_conform.setText(redbagData.buttonName);
					}
					if(redbagData.caption != null){
						tv_redbag_caption.setText(redbagData.caption);
					}
					if(redbagData.pic != null){
						Picasso.with(aty).load(redbagData.pic).config(Bitmap.Config.RGB_565).placeholder(com.belromex.R.mipmap.redbagbackground).error(com.belromex.R.mipmap.redbagbackground).into(iv_redbag_background);
					}
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the screen makes one more attempt at data collection if no earlier call
		// succeeded.
		String accountId = "" + UserData.getAccountInfo().id;
		String IMEI = DataUtil.getMobileIMEI();
		if (!accountId.equals("") && !IMEI.equals("") && !isColectOk) {
			dataCollect(accountId, IMEI);
		}
	}

	private void hideKeyboard() {
		// Uses the focused view's window token; when nothing has focus the keyboard is left as it
		// is.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager maanger = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			maanger.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		editText_name.getText().toString();
		edit_password.getText().toString();
		// Each clear icon is shown together with its label only while its field has text.
		if (edit_password.length() > 0) {
			iv_mobile_clear.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.VISIBLE);
		}else{
			iv_mobile_clear.setVisibility(View.GONE);
			findViewById(R.id.tv_iv_mobile_clear_word).setVisibility(View.GONE);
		}
		
		if (editText_name.length() > 0) {
			iv_username_clear.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_iv_username_clear_word).setVisibility(View.VISIBLE);
		}else{
			iv_username_clear.setVisibility(View.GONE);
			findViewById(R.id.tv_iv_username_clear_word).setVisibility(View.GONE);
		}
		
		// Reset mode needs only a password to enable submit, while registration mode needs both
		// fields. A disabled row is also dimmed to 0.5 alpha.
		if (data != null) {
			if (data.equals("forget")) {
				if (edit_password.length() > 0) {
					ll_setpassword.setClickable(true);
					tv_setpassword.setAlpha(1);
					ll_setpassword.setAlpha(1);
					
				} else {
					ll_setpassword.setClickable(false);
					tv_setpassword.setAlpha(0.5f);
					ll_setpassword.setAlpha(0.5f);
				}
			}
		} else {
			if (edit_password.length() > 0 && editText_name.length() > 0) {
				ll_setpassword.setClickable(true);
				tv_setpassword.setAlpha(1);
				ll_setpassword.setAlpha(1);			
			} else {
				ll_setpassword.setClickable(false);
				tv_setpassword.setAlpha(0.5f);
				ll_setpassword.setAlpha(0.5f);
			}
		}
	}
}
