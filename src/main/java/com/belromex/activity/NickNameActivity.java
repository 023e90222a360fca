/*
 * Lets the user edit either a nickname or a username in one text field, depending on which intent
 * extra, "nickName" or "userName", is present; if both are present, nickName wins. initData fills
 * the field and the rule text. The TextWatcher shows or hides the clear icon and enables or
 * disables the save button as the text becomes empty or not, and widgetClick sends clicks to the
 * clear, save and keyboard-hiding actions. Saving first checks connectivity, then either has the
 * server check the nickname (checkNickName) or sends the username (setUserName). Each request
 * shows a loading dialog, dismisses it in the callback and, on success, returns the new value with
 * RESULT_OK and finishes.
 */
package com.belromex.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.ResultDate;
import com.belromex.manager.UserManager;
import com.belromex.view.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 修改昵称
 */
public class NickNameActivity extends SwipeBackActivity implements TextWatcher{
	@BindView(id=R.id.title_nickname)
	private TitleBar title_nickname;
	@BindView(id=R.id.edit_nickname)
	private EditText edit_nickname;
	@BindView(id=R.id.iv_nickname_clear, click=true)
	private ImageView iv_nickname_clear;
	@BindView(id=R.id.tv_nickname_save, click=true)
	private TextView tv_nickname_save;
	@BindView(id=R.id.ll_nickname, click=true)
	private LinearLayout ll_nickname;
	@BindView(id=com.quamevik.ymLifeStyle.R.id.tv_rule)
	private TextView tv_rule;
	/**
	 * Set to this in setRootView and used as the context for dialogs, toasts and the network
	 * check, so setRootView must run before any click is handled.
	 */
	private KJActivity activity;
	/**
	 * Every branch tests nickName before userName, so when both extras are given the screen
	 * behaves in nickname mode.
	 */
	private String nickName;
	private String userName;
	public static final int SETNICKNAME = 101;
	
	@Override
	public void initData() {
		title_nickname.setBarTitleColor(getResources().getColor(R.color.text_333));
		this.title_nickname.setBarClickListener(new TitleBar.TitleBarClickListener() {
			@Override
			public void onLeftImageClick(ImageView leftImage) {
				NickNameActivity.this.finish();
			}
		});
		nickName = getIntent().getStringExtra("nickName"); 
		userName = getIntent().getStringExtra("userName"); 
		// With neither extra the field starts empty with no title or rule text, and pressing save
		// does nothing after the network check.
		if (nickName != null) {
			this.title_nickname.setBarTitleText("昵称");
			this.tv_rule.setText("昵称须4-20个字符，支持中英文、数字和下划线");
			edit_nickname.setHint("请输入昵称");
			edit_nickname.setText(nickName);
			edit_nickname.setSelection(nickName.length());
		} else if (userName != null){
			this.title_nickname.setBarTitleText("昵称");
			this.tv_rule.setText("用户名仅可修改一次");
			edit_nickname.setHint("请输入用户名");
			edit_nickname.setText(userName);
			edit_nickname.setSelection(userName.length());
		}
	}

	@Override
	public void initWidget() {
		edit_nickname.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		edit_nickname.getText();
		// An empty field hides the clear icon and its label and makes save non-clickable with the
		// disabled colours; any text shows them and restores the red button.
		if (edit_nickname.length() > 0) {
			iv_nickname_clear.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_iv_nickname_clear_word).setVisibility(View.VISIBLE);
		} else {
			iv_nickname_clear.setVisibility(View.GONE);
			findViewById(R.id.tv_iv_nickname_clear_word).setVisibility(View.GONE);
		}
		if(edit_nickname.length() > 0){
			tv_nickname_save.setClickable(true);
			tv_nickname_save.setTextColor(getResources().getColor(R.color.white));
			tv_nickname_save.setBackground(getResources().getDrawable(R.drawable.cart_btn_red));
		}else{
			tv_nickname_save.setClickable(false);
			tv_nickname_save.setTextColor(getResources().getColor(R.color.text_333));
			tv_nickname_save.setBackgroundColor(getResources().getColor(R.color.btn_disabled));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_nick_name);
		activity=this;
	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
			case R.id.iv_nickname_clear:
				edit_nickname.setText("");
				break;
			case R.id.tv_nickname_save:
				// Without a network only a toast is shown and no request is sent.
				if (NetWorkUtils.isNetworkAvailable(activity)) {
					if (nickName != null) {
						checkNickName();
					} else if (userName != null){
						setUserName();
					}
				} else {
					ToastUtils.showMessage(activity, "请检查网络连接状态");
				}
				break;
			case R.id.ll_nickname:
				hideKeyboard();
				break;
		}
	}

	private void checkNickName() {
		// Captured once so the rule checks below test the text that was sent, while the result
		// extras read the field again at response time.
		final String a = edit_nickname.getText().toString();
		activity.showCustomDialog(activity.getResources().getString(R.string.loading));
		UserManager.getInstance().checkNickName(a, new HttpPostListener<ResultDate>() {

			@Override
			public void onResult(int state, HttpResult<ResultDate> result) {
				activity.dismissCustomDialog();
				// Every non-200 state ends in the same invalid-nickname toast, whatever the cause.
				if (state == 200) {
					// Even after the server accepts the name, the local rule must also pass: a
					// counted length of 4 to 21, with each ideograph counting two.
					if(result.getData().result){
						Log.e("ll",result.getData().toString());
						// For example "ab中" has one ideograph, so its counted length is 3+1=4,
						// which lies within 4..21; the pattern range becomes {2,19} and matches
						// the 3 raw characters, so the name passes.
						if (isNickNameOk(a, 4,21)) {
							if (userName != null) {
								tv_rule.setText("用户名仅可修改一次");
								tv_rule.setTextColor(activity.getResources().getColor(R.color.text_999));
							}
							Intent data = new Intent();
							data.putExtra("nickName", edit_nickname.getText().toString());
							setResult(RESULT_OK, data);
							ToastUtils.showMessage(activity, "修改成功");
							finish(); 
						} else {
							if (nickName != null) {
								ToastUtils.showMessage(activity, "请输入正确昵称");
							} else if (userName != null){
								tv_rule.setText("用户名须4-16个字符，中英文开头，支持中英文、数字、“_”的组合。（一个汉字2个字符）");
								tv_rule.setTextColor(activity.getResources().getColor(R.color.red));
							}
						}
					} else {
						// When the server rejects the name, an empty field still counts as a
						// successful clear: an empty nickName is returned with RESULT_OK. The
						// "数据异常" error with non-empty text becomes the invalid-nickname toast, and
						// any other error shows the server's message.
						if (isNickNameOk(a,4,21) && userName != null) {
							tv_rule.setText("用户名仅可修改一次");
							tv_rule.setTextColor(activity.getResources().getColor(R.color.text_999));
						}
						if(result.getData().error.equals("数据异常")&&!edit_nickname.getText().toString().equals("")){
							ToastUtils.showMessage(activity, "请输入正确昵称");
						}else if(edit_nickname.getText().toString().equals("")){
							Intent data = new Intent();
							data.putExtra("nickName", "");
							setResult(RESULT_OK, data);
							ToastUtils.showMessage(activity, "修改成功");
							finish(); 
						}else{
							ToastUtils.showMessage(activity, result.getData().error);
						}
					}
				} else {
					ToastUtils.showMessage(activity, "请输入正确昵称");
				}
			}
		});
	}
	
	/**
	 * Sends the value as the first argument of updateFrofile2 with the other four left blank, and
	 * returns it under the lower-case "username" extra, not the "nickName" extra used by
	 * checkNickName.
	 */
	private void setUserName() {
		final String newNickName = edit_nickname.getText().toString();
		activity.showCustomDialog(activity.getResources().getString(R.string.loading));
		//请求服务器
		UserManager.getInstance().updateFrofile2(newNickName, "", "", "", "", new HttpPostAdapterListener<ResultDate>() {
			// Both the other-result and the fail callbacks only dismiss the dialog and show the
			// server message; the screen closes only on a 200 in onResult.
			@Override
			public void onOtherResult(HttpResult<ResultDate> result) {
				activity.dismissCustomDialog();
				ToastUtils.showMessage(result.getMsg());
			}

			@Override
			public void onFailResult(int state, HttpResult<ResultDate> result) {
				activity.dismissCustomDialog();
				ToastUtils.showMessage(result.getMsg());
			}

			@Override
			public void onResult(int state, HttpResult<ResultDate> result) {
				activity.dismissCustomDialog();
				if (state == 200) {
					Intent intent = new Intent();
					intent.putExtra("username", edit_nickname.getText().toString());
					setResult(RESULT_OK, intent);
					ToastUtils.showMessage("昵称设置成功");
					finish();
				} else {
					ToastUtils.showMessage(result.getMsg());
				}
			}
		});
	}
	
	//隐藏虚拟键盘
	private void hideKeyboard() {
		// Uses whichever view holds focus; when nothing has focus there is no window token and the
		// keyboard is left as it is.
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Accepts 4 to 20 ASCII letters, digits or underscores, compiling the pattern on each call.
	 */
	private boolean isNickNameOk(String id) {
		String regex = "^[0-9a-zA-Z_]{4,20}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(id);
		System.out.println(m.matches()+"---");
		return m.matches();
	}
	/**
	 * matches() must cover the whole string, so patterns need no anchors to reject extra text.
	 */
	public static boolean startCheck(String reg, String string) {
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}
	/**
	 * Requires exactly length characters, each an ASCII letter, digit or hyphen; for example,
	 * length 6 builds ^[A-Za-z0-9-]{6}$.
	 */
	public static boolean isRegrexOk(String ids,int length) {
		String REGEX_ID = "^[A-Za-z0-9-]{"+length+"}$";//数字或字母
		return startCheck(REGEX_ID, ids);
	}
	//形参  名字 最小长度 最大长度
	public static boolean isNickNameOk(String name, int nameMinlen, int nameMaxlen) {
		Integer chinese = 0;
		Integer nameMinlength = 0;
		Integer nameMaxlength = 0;
		boolean rightName = false;
		boolean nameBool = false;
		String regx = "[\u4e00-\u9fa5]";
		Pattern pat0 = Pattern.compile(regx);
		Matcher mat0 = pat0.matcher(name);
		while (mat0.find()) {
			chinese++;
		}
		// The minimum is floored at 0. If the maximum would go negative it falls back to
		// nameMaxlen, and rightName then rejects the name, because its counted length is at least
		// twice the ideograph count.
		nameMinlength = nameMinlen-chinese-1 >= 0 ? nameMinlen-chinese-1 : 0;
		nameMaxlength = nameMaxlen-chinese-1 >= 0 ? nameMaxlen-chinese-1 : nameMaxlen;
		// 一个汉字按两个字符计算长度
		rightName = (name.length() + chinese <= nameMaxlen && name.length() + chinese >= nameMinlen);
		// No leading ^ is needed, because startCheck matches against the whole input.
		String patternName = "[\\u4e00-\\u9fa5A-Za-z0-9_]{"+nameMinlength+","+nameMaxlength+"}$";
		nameBool = startCheck(patternName, name);

		if (nameBool && rightName)
			return true;
		else
			return false;
	}
	
}
