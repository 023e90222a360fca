/*
 * Builds and shows a translucent dialog with no title bar, filled from stored title, two message
 * strings and ok/cancel labels. Values come from the full constructor or the setters and are read
 * each time a show method runs, so set them first. Each show call creates a new Dialog. Either
 * button calls the optional callback and then closes that dialog. show2 hides any view whose text
 * is empty, and hides cancel when its label is empty. show(boolean) hides nothing and can only
 * force the second message visible.
 */
package com.belromex.widget.swipeBack;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belromex.R;

public class NoLocationDialogView {

	private Context context;
	/**
	 * With the one-argument constructor all texts stay empty. show2 would then hide the title,
	 * both messages, the divider and cancel, leaving only an unlabeled ok button.
	 */
	private String title = "", messgae = "", message2 = "", okStr = "",
			cancelStr = "";
	/**
	 * Passed to setCancelable: when false, the back key and outside touches do not close the
	 * dialog.
	 */
	private boolean flag = false;
	private DialogClickCallBack mCallBack;

	/**
	 * Sets the same field as setmCallBack; either one works, and the last call wins.
	 */
	public void setDialogClickCallBack(DialogClickCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public NoLocationDialogView(Context context) {
		this.context = context;
	}

	/**
	 * TextUtils.isEmpty treats null like "", so a null text is hidden in show2, while
	 * setText(null) displays empty text.
	 */
	public NoLocationDialogView(Context context, String title, String messgae,
			String message2, String okStr, String cancelStr, boolean flag) {
		this.context = context;
		this.title = title;
		this.messgae = messgae;
		this.message2 = message2;
		this.okStr = okStr;
		this.cancelStr = cancelStr;
		this.flag = flag;
	}

	public void show2() {
		showDialogCustom();
	}

	public void showDialogCustom() {
		// 创建自定义样式dialog
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		// The no-title feature has to be requested before setContentView adds content to the
		// window.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.inlife_no_location_dialog);
		dialog.setCancelable(flag);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		tv_title.setText(title);
		TextView tv_content = (TextView) dialog
				.findViewById(R.id.dialog_message);
		tv_content.setText(messgae);
		TextView tv_content2 = (TextView) dialog
				.findViewById(R.id.dialog_message2);
		tv_content2.setText(message2);
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok)).setText(okStr);
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel)).setText(cancelStr);
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(messgae)) {
			tv_content.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(message2)) {
			tv_content2.setVisibility(View.GONE);
		}
		// An empty cancel label removes both the divider and the cancel button, leaving ok as the
		// only action.
		if (TextUtils.isEmpty(cancelStr)) {
			dialog.findViewById(R.id.divider).setVisibility(View.GONE);
			((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel))
					.setVisibility(View.GONE);
		}
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// The callback may be unset; the dialog is dismissed either way.
						if (mCallBack != null) {
							mCallBack.cancel(view);
						}
						dialog.dismiss();
					}
				});
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (mCallBack != null) {
							mCallBack.ok(view);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * The parameter only controls the second message's visibility; cancelability still comes from
	 * the flag field it shadows.
	 */
	public void show(boolean flag) {
		showNoticeDialogCustom(flag);
	}

	private void showNoticeDialogCustom(boolean visible) {
		// 创建自定义样式dialog
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.inlife_no_location_dialog);
		dialog.setCancelable(flag);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		tv_title.setText(title);
		TextView tv_content = (TextView) dialog
				.findViewById(R.id.dialog_message);
		tv_content.setText(messgae);
		TextView tv_content2 = (TextView) dialog
				.findViewById(R.id.dialog_message2);
		tv_content2.setText(message2);
		// false leaves dialog_message2 as the layout defines it, and unlike show2, empty texts and
		// an empty cancel label are not hidden here.
		if (visible) {
			((TextView) dialog.findViewById(R.id.dialog_message2))
					.setVisibility(View.VISIBLE);
		}
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok)).setText(okStr);
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel)).setText(cancelStr);
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (mCallBack != null) {
							mCallBack.cancel(view);
						}
						dialog.dismiss();
					}
				});
		((TextView) dialog.findViewById(com.quamevik.ymLifeStyle.R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (mCallBack != null) {
							mCallBack.ok(view);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * ok and cancel each receive the tapped view, before the dialog closes.
	 */
	public interface DialogClickCallBack {
		void ok(View view);

		void cancel(View view);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * A new context is used only by dialogs created after this call.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessgae() {
		return messgae;
	}

	public void setMessgae(String messgae) {
		this.messgae = messgae;
	}

	public String getMessage2() {
		return message2;
	}

	public void setMessage2(String message2) {
		this.message2 = message2;
	}

	public String getOkStr() {
		return okStr;
	}

	public void setOkStr(String okStr) {
		this.okStr = okStr;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public DialogClickCallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(DialogClickCallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

}
