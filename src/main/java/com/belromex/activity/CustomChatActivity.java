/*
 * Runs a chat screen with an automatic customer-service responder that keeps a per-account message
 * history. onCreate loads the saved history, and initView shows its last 20 entries, loading older
 * ones 20 at a time when the list is scrolled to the top. send appends the user's message, and
 * getData posts it through UserManager and appends the reply in its callback. The full history
 * (customResultInfos) and the displayed tail (list) share the same entry objects, are each capped
 * at 100, and must change together. onDestroy saves the history and a timestamp that decides
 * whether the next visit opens with a greeting.
 */
package com.belromex.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.adapter.ChatMsgViewAdapter;
import com.belromex.bean.CustomQtInfo;
import com.belromex.bean.CustomResultInfo;
import com.belromex.manager.UserManager;
import com.belromex.receive.NetBroadcastReceiver;
import com.belromex.tools.DataCollectUtils;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;
import com.belromex.view.TitleBar;
import com.belromex.widget.CustomDialogView;
import com.belromex.widget.MyDialog;
import com.belromex.widget.PopupList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.utils.NetWorkUtils;

/**
 * 
 * @description 智能客服
 */
public class CustomChatActivity extends Activity implements
		View.OnClickListener, TextWatcher, MyDialog.IDialogOnclickInterface {
	private EditText mEditTextContent;
	private String mEditContent;
	private ImageView mBtnSend;

	private ChatMsgViewAdapter mAdapter;
	private ListView mListView;

	private LinearLayout ll_progress;
	public static NetBroadcastReceiver.NetEvevt evevt;
	private LinearLayout rl_bottom;
	private LinearLayout ll_custom;
	private LinearLayout ll_head;
	private TitleBar title_custom;

	private List<CustomQtInfo> mDataArrays = new ArrayList<CustomQtInfo>();
	/**
	 * Full chat history, loaded in onCreate and saved in onDestroy under the account id plus
	 * "customData"; entries are user messages and replies in order.
	 */
	private ArrayList<CustomResultInfo> customResultInfos = new ArrayList<CustomResultInfo>();
	private long currentTime = 0;
	private boolean isLoading = true;
	private int clickItem = -1;
	/**
	 * Displayed entries, always a tail of customResultInfos built from the same objects, which the
	 * adapter also receives.
	 */
	private ArrayList<CustomResultInfo> list = new ArrayList<CustomResultInfo>();
	/**
	 * Number of older pages prepended so far; it sets the scroll position after each page is
	 * added.
	 */
	private int loadMore = 0;
	/**
	 * isMore is false once no older entries are left; isLoad blocks a second page load until the
	 * current one finishes.
	 */
	private boolean isMore = true;
	private boolean isLoad = true;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0; // 软件盘弹起后所占高度阀值
	private int fallbackReplyIndex = 0; // 系统无法理解问题时的固定回复，循环0,1,2后重置为0
	private PopupList popupList;
	private View popupView;
	private TextView canCancel;
	private MyDialog myDialog;
	private int netMobile;
	private View currentItemView;
	private int longClickPosition;

	/**
	 * A null token does nothing; otherwise the keyboard is hidden unless it was forced open.
	 */
	private void HideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns the current time only when the previous call was over 5 minutes (300000 ms) ago,
	 * else 0, and records the time on every call. Example: calls at 10:00 and 10:06 return 0 and
	 * then the 10:06 millis; the first call ever always returns 0.
	 */
	private long gettime() {
		Date date = new Date();
		long currentdate = date.getTime();
		if (currentdate - currentTime > 300000 && currentTime != 0) {
			currentTime = currentdate;
			return currentTime;
		}
		currentTime = currentdate;
		return 0;

	}

	private void hideKeyboard() {
		View v = getCurrentFocus();
		if (v != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitle() {
		title_custom = (TitleBar) findViewById(R.id.title_custom);
		title_custom.setBarTitleColor(getResources()
				.getColor(R.color.text_333));
		title_custom.setBarTitleText("智能客服");
		title_custom.setBarClickListener(new TitleBar.TitleBarClickListener() {

			@Override
			public void onLeftImageClick(ImageView v) {
				CustomChatActivity.this.finish();
			}
		});
	}

	/**
	 * 判断是否存在软键盘 软键盘所在区域不在edittext内则认为是不存在软键盘
	 * 
	 * @param v
	 * @param ev
	 * @return
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(l);
			int top = l[1];
			// 输入框下面的界面
			int belowBottom = l[1] + v.getHeight() - rl_bottom.getHeight();
			Log.e("lll", "0----" + top + "-----" + belowBottom + "----" + v.getWidth());
			Log.e("lll", ev.getX() + "----" + ev.getX() + "-----" + ev.getY()
					+ "----" + ev.getY());

			// A touch above or at belowBottom counts as outside the input, so the caller hides the
			// keyboard; null or non-EditText focus always returns false.
			if ((ev.getY() > belowBottom)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * position is an index into the displayed list, as given by the popup menu.
	 */
	private void showNoticeDialogCustom(final int position) {

		CustomDialogView customDialog = new CustomDialogView(
				CustomChatActivity.this);
		customDialog.setMessgae("删除此消息");

		customDialog.setOkStr("确定");
		customDialog.setCancelStr("取消");

		customDialog.setDialogClickCallBack(new CustomDialogView.DialogClickCallBack() {

			@Override
			public void ok(View view) {
				// The entry must be read from list before it is removed by index, so the same
				// object can be removed from the full history, as the first equal element.
				customResultInfos.remove(list.get(position));
				list.remove(position);
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void cancel(View view) {

			}
		});

		customDialog.show(true);
	}

	/**
	 * 按下时初始化消息的复制/删除弹出菜单
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.e("mo", ev.getX() + "-----" + ev.getY());
		// A new copy/delete popup is built on every press, anchored to the list at the touch
		// point; the event still goes on to super so normal touch handling is kept.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float x = ev.getX();
			float y = ev.getY();
			ArrayList<String> list = new ArrayList<String>();
			list.add("复制");
			list.add("删除");
			popupList = new PopupList();
			popupList.init(this, mListView, list,
					new PopupList.OnPopupListClickListener() {

						@Override
						public void onPopupListClick(View contextView,
								int contextPosition, int position) {

							// Menu index 1 is delete and index 0 is copy, in the order the items
							// were added above.
							if (position == 1) {
								showNoticeDialogCustom(contextPosition);

							} else if (position == 0) {

								ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
								String content = "";
								ArrayList<CustomQtInfo> customQtInfos = CustomChatActivity.this.list
										.get(contextPosition).customQtInfos;
								int size = customQtInfos.size();
								// A single-item entry copies its text; a multi-item entry copies a
								// prompt line followed by each option on its own line.
								if (size == 1) {
									content = customQtInfos.get(0).name;
								} else {
									content = "亲,是不是要咨询以下问题呢？";
									for (int i = 0; i < customQtInfos.size(); i++) {
										content = content + "\n"
												+ customQtInfos.get(i).name;
									}
								}
								cmb.setText(content);
								// The success toast is shown only if the clipboard reads back the
								// same text.
								if (cmb.getText().toString().equals(content)) {
									ToastUtils.showMessage(
											CustomChatActivity.this, "复制成功");

								}

							}

						}

					}, x, y);

			popupList.setTextSize(popupList.sp2px(12));
			popupList.setTextPadding(popupList.dp2px(10),
					popupList.dp2px(5), popupList.dp2px(10),
					popupList.dp2px(5));
			popupList.setIndicatorView(popupList.getDefaultIndicatorView(
					popupList.dp2px(16), popupList.dp2px(8), Color.DKGRAY));
		
			getCurrentFocus();

		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Posts m to the service; the callback expects send to have already appended the user's
	 * message as the last entry of both lists. On status 200 it appends one reply and then clears
	 * the sending flag of the entry before it; on any other status it marks the last entry as not
	 * sending and failed.
	 */
	public void getData(final String m, boolean isSend, int position) {
		Log.e("1qaz", m);
		UserManager.getInstance().getCustomData(m,
				new HttpPostListener<CustomResultInfo>() {
					@Override
					public void onResult(int state, HttpResult<CustomResultInfo> result) {
						if (state == 200) {
							if (!result.getData().result) {

								CustomResultInfo customResultInfo = new CustomResultInfo();
								customResultInfo.isAnswer = true;
								customResultInfo.isComMeg = true;
								CustomQtInfo qtInfo = new CustomQtInfo();
								String str = "";
								// Each branch breaks, so at most one pass runs; the replies rotate
								// 0, 1, 2, then back to 0 across calls.
								for (int i = 0; i < 3; i++) {
									if (fallbackReplyIndex == 0) {
										str = "没能理解您的问题,好捉急~~";
										fallbackReplyIndex++;
										break;
									} else if (fallbackReplyIndex == 1) {
										str = "还是不懂哎,糗大了~";
										fallbackReplyIndex++;
										break;
									} else if (fallbackReplyIndex == 2) {
										str = "呜呜,看不懂您的问题~~";
										fallbackReplyIndex = 0;
										break;
									}
								}
								qtInfo.name = str;
								customResultInfo.customQtInfos.add(qtInfo);

								// 限制存储的聊天条目，不超过100条
								if (customResultInfos.size() > 99) {
									customResultInfos.remove(0);
								}
								customResultInfos.add(customResultInfo);

								// 限制要显示的聊天条目，不超过100条
								if (CustomChatActivity.this.list.size() > 99) {
									CustomChatActivity.this.list.remove(0);
								}
								CustomChatActivity.this.list
										.add(customResultInfo);

								mAdapter.notifyDataSetChanged();
							} else {
								// One match: the reply shows that match's answer text, not its
								// question name.
								if (result.getData().customQtInfos.size() == 1) {
									CustomResultInfo customResultInfo = new CustomResultInfo();
									customResultInfo.isSending = false;
									customResultInfo.isAnswer = true;
									customResultInfo.isComMeg = true;
									CustomQtInfo qtInfo = new CustomQtInfo();
									qtInfo.name = result.getData().customQtInfos
											.get(0).answer;
									customResultInfo.customQtInfos.add(qtInfo);

									// 限制存储的聊天条目，不超过100条
									if (customResultInfos.size() > 99) {
										customResultInfos.remove(0);
									}
									customResultInfos.add(customResultInfo);

									// 限制要显示的聊天条目，不超过100条
									if (CustomChatActivity.this.list.size() > 99) {
										CustomChatActivity.this.list.remove(0);
									}
									CustomChatActivity.this.list
											.add(customResultInfo);

									mAdapter.notifyDataSetChanged();
									// After the reply is added, index size-2 is the user's
									// message; this assumes no entry was added or removed between
									// send and this callback.
									CustomChatActivity.this.list.get(
											mListView.getCount() - 2).isSending = false;
									CustomChatActivity.this.customResultInfos
											.get(customResultInfos.size() - 2).isSending = false;
									CustomChatActivity.this.customResultInfos
											.get(customResultInfos.size() - 2).isLoadFail = false;
									CustomChatActivity.this.list.get(
											mListView.getCount() - 2).isLoadFail = false;
									mAdapter.notifyDataSetChanged();

								} else {
									// 限制存储的聊天条目，不超过100条
									if (customResultInfos.size() > 99) {
										customResultInfos.remove(0);
									}
									// 限制要显示的聊天条目，不超过100条
									if (CustomChatActivity.this.list.size() > 99) {
										CustomChatActivity.this.list.remove(0);
									}

									// Several matches: the returned object is stored as the reply
									// itself, so its options are shown as a list.
									customResultInfos.add(result.getData());
									CustomChatActivity.this.list.add(result
											.getData());

									mAdapter.notifyDataSetChanged();
								}
							}
							mAdapter.notifyDataSetChanged();
							// Runs for every 200 reply, so the user's message stops showing as
							// sending whichever branch ran.
							CustomChatActivity.this.list.get(
									CustomChatActivity.this.list.size() - 2).isSending = false;
							customResultInfos.get(
									customResultInfos.size() - 2).isSending = false;
							mListView
									.setSelection(CustomChatActivity.this.list
											.size() - 1);
							Log.e("uuu", "+++++");

							mAdapter.notifyDataSetChanged();
						} else {

							// No reply was added, so the last entry is still the user's message
							// and is flagged as failed.
							CustomChatActivity.this.list.get(
									CustomChatActivity.this.list.size() - 1).isSending = false;
							customResultInfos.get(
									customResultInfos.size() - 1).isSending = false;
							customResultInfos.get(
									customResultInfos.size() - 1).isLoadFail = true;
							CustomChatActivity.this.list.get(
									CustomChatActivity.this.list.size() - 1).isLoadFail = true;
							mListView
									.setSelection(CustomChatActivity.this.list
											.size() - 1);
							mAdapter.notifyDataSetChanged();
							Log.e("uuu", "-------");
						}
					}
				});
	};

	public void initView() {
		// 主要View初始化
		rl_bottom = (LinearLayout) findViewById(com.belromex.inlife.R.id.rl_bottom);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (ImageView) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBtnSend.setClickable(false);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(this);
		mEditTextContent.addTextChangedListener(this);

		ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
		ll_custom = (LinearLayout) findViewById(com.quamevik.ymLifeStyle.R.id.ll_custom);
		ll_custom.setOnClickListener(this);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		popupView = LayoutInflater.from(this).inflate(
				R.layout.activity_custom_pop, null);
		canCancel = (TextView) popupView.findViewById(R.id.return_popup_cancel);
		canCancel.setOnClickListener(this);
		myDialog = new MyDialog(this, R.style.CustomDialogStyle);

		// 聊天数据初始化
		if (customResultInfos.size() <= 20) {
			// With 20 or fewer stored entries all are shown at once, so paging stays off.
			isMore = false;
			isLoad = false;
			list.addAll(customResultInfos);
		} else {
			// Copies the last 20 in order by inserting at the front. Example: 35 stored gives i
			// from 34 down to 15, so entries 15..34 are shown.
			for (int i = customResultInfos.size() - 1; i > customResultInfos
					.size() - 21; i--) {
				list.add(0, customResultInfos.get(i));
			}
		}

		// currentTime is passed by value and is still 0 here, since gettime only runs in send.
		mAdapter = new ChatMsgViewAdapter(CustomChatActivity.this,
				customResultInfos, list, mListView, currentTime);

		mListView.setAdapter(mAdapter);

		mListView.setSelection(list.size() - 1);
		// Returning false lets the list still scroll and click after the keyboard is hidden.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					View currentFocus = CustomChatActivity.this
							.getCurrentFocus();
					if (isHideInput(currentFocus, event)) {
						HideSoftInput(currentFocus.getWindowToken());
						currentFocus.clearFocus();
					}
				}
				return false;
			}
		});

		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mListView.setSelection(list.size() - 1);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// 当不滚动时
					mListView.getLastVisiblePosition();
					mListView.getCount();
					// A page loads only once scrolling stops with the first row visible and older
					// entries remain.
					if (mListView.getFirstVisiblePosition() == 0) {

						if (isLoad) {
							isLoad = false;
							if (isMore) {
								ll_progress.setVisibility(View.VISIBLE);
								final ArrayList<CustomResultInfo> temp = new ArrayList<CustomResultInfo>();
								// The older entries are added after a 100 ms delay while the
								// progress bar shows.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadMore++;
										if (customResultInfos.size()
												- list.size() >= 20) {

											// The unshown count is stored minus shown, since list
											// is the tail of the history. Example: 65 stored and
											// 20 shown copies entries 25..44, list grows to 40,
											// loadMore becomes 1, and selection 40-20=20 keeps the
											// previous top row at the top.
											for (int i = customResultInfos
													.size()
													- list.size() - 1; i > customResultInfos
													.size()
													- list.size() - 21; i--) {
												temp.add(0,
														customResultInfos.get(i));
											}
											list.addAll(0, temp);

											mAdapter.notifyDataSetChanged();
											mListView.setSelection(list.size()
													- (loadMore * 20));
											isLoad = true;
										} else {
											// Fewer than 20 left: all of them are copied. Example:
											// 65 stored and 60 shown copies 0..4, loadMore becomes
											// 3, and selection 65-61=4 is the row just above the
											// previous top row.
											for (int i = customResultInfos
													.size()
													- list.size() - 1; i > -1; i--) {
												temp.add(0,
														customResultInfos.get(i));
											}

											list.addAll(0, temp);
											mAdapter.notifyDataSetChanged();
											mListView
													.setSelection(customResultInfos
															.size()
															- (loadMore * 20 + 1));
											// isLoad stays false after this last page, so no more
											// loads start.
											isMore = false;
										}
										ll_progress.setVisibility(View.GONE);
									}
								}, 100);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// A greeting is added when more than 3 hours (10,800,000 ms) have passed since the last
		// onDestroy, or when nothing is shown.
		if ((new Date().getTime() - DataUtil.getCurrentTime()) > 3 * 3600 * 1000
				|| list.size() == 0) {

			new SimpleDateFormat("yyyy年MM月dd日");
			CustomResultInfo customResultInfo = new CustomResultInfo();
			customResultInfo.date = new Date().getTime();
			customResultInfo.isAnswer = true;
			customResultInfo.isComMeg = true;
			CustomQtInfo qtInfo = new CustomQtInfo();
			qtInfo.name = "您好，请问有什么可以帮助您？";
			customResultInfo.customQtInfos.add(qtInfo);

			// 限制要显示的聊天条目，不超过100条
			if (list.size() > 99) {
				list.remove(0);
			}
			list.add(customResultInfo);

			// 限制存储的聊天条目，不超过100条
			if (customResultInfos.size() > 99) {
				customResultInfos.remove(0);
			}
			customResultInfos.add(customResultInfo);
			mAdapter.notifyDataSetChanged();
		}

		mListView.setSelection(list.size() - 1);
	};

	@Override
	public void leftOnclick() {
		// Left button of the dialog just closes it.
		myDialog.dismiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// null tells send to take the text from the edit box.
			send(null, false, 0);
			break;

		case R.id.et_sendmessage:
			mListView.setSelection(list.size() - 1);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_chat);
		DataCollectUtils.dataCollect("my_custom_service");
		// History must be loaded before initView, which builds the displayed list from it; a null
		// result keeps the empty list.
		ArrayList<CustomResultInfo> temp = DataUtil.getCustomData(
				getApplicationContext(),
				UserData.getAccountInfo().id + "customData");
		if (temp != null) {
			customResultInfos = temp;
		}
		initTitle();
		initView();

		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		// Example: a 1920 pixel screen gives a 640 pixel keyboard threshold.
		keyHeight = screenHeight / 3;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The saved time is what initView compares against on the next visit to decide on the
		// greeting.
		DataUtil.setCustomData(getApplicationContext(), UserData
				.getAccountInfo().id + "customData", customResultInfos);
		DataUtil.setCurrentTime(new Date().getTime());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The send button is enabled unless the text is empty, only spaces or only newlines; text
		// mixing both still enables it.
		mEditContent = mEditTextContent.getText().toString();
		// 文本为空时，按钮显灰&不可点击
		if (mEditContent.length() > 0
				&& !mEditContent.replaceAll(" ", "").equals("")
				&& !mEditContent.replaceAll("\\n", "").equals("")) {
			mBtnSend.setImageResource(R.mipmap.custom_sent2);
			mBtnSend.setClickable(true);
		} else {
			mBtnSend.setImageResource(R.mipmap.custom_sent1);
			mBtnSend.setClickable(false);
		}

		// 判断输入内容是否超过100
		int editStart = mEditTextContent.getSelectionStart() - 1;

		// This checks the cursor, not the length. Example: typing the 101st character puts the
		// cursor at 101, so editStart is 100 and that character is deleted.
		if (editStart >= 100) {
			mEditTextContent.getText().delete(editStart, editStart + 1);
			ToastUtils.showMessage(this, "输入内容过长");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Does nothing when the text is empty and m is null or empty, and shows a warning when the
	 * text is over 100 chars.
	 */
	public void send(String m, boolean isSend, int position) {
		// 取得编辑内容的字符串形式
		String text = mEditTextContent.getText().toString();

		// 判断是否超过100
		if (text.length() > 100) {
			ToastUtils.showMessage(this, "输入内容过长");
		} else if (text.length() > 0 || m != null && m.length() > 0) {
			// A non-null m is shown instead of the edit text.
			CustomQtInfo qtInfo = new CustomQtInfo();
			if (m != null) {
				qtInfo.name = m;
			} else {
				qtInfo.name = text;
			}
			CustomResultInfo customResultInfo = new CustomResultInfo();
			// With no network the message is marked failed at once, but the request is still made.
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				customResultInfo.isLoadFail = true;
			}
			// Gets a time only after a gap of over 5 minutes, else 0.
			customResultInfo.date = gettime();
			customResultInfo.isSending = true;
			customResultInfo.isComMeg = false;
			customResultInfo.customQtInfos.add(qtInfo);

			// 限制存储的聊天条目，不超过100条
			if (customResultInfos.size() > 99) {
				customResultInfos.remove(0);
			}
			customResultInfos.add(customResultInfo);

			// 限制要显示的聊天条目，不超过100条
			if (list.size() > 99) {
				list.remove(0);
			}
			list.add(customResultInfo);
			mAdapter.notifyDataSetChanged();
			if (isSend) {
				// isSend picks whether m or the edit text is sent; the user's message must already
				// be in both lists, since getData's callback indexes from the end.
				getData(m, isSend, position);
			} else {
				getData(text, isSend, position);

			}

			// Clearing the box fires onTextChanged, which greys out the send button again.
			mEditTextContent.setText("");
			// 选中列表到最一行
			mListView.setSelection(list.size() - 1);

		}
	}

	public void setClickItem(int clickItem) {
		this.clickItem = clickItem;
	}

	@Override
	public void rightOnclick() {
	}

}
