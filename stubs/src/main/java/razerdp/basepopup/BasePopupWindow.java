// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), written from the app's callers:
// a popup whose content view the subclass inflates in onCreateContentView, shown on an
// android.widget.PopupWindow, full screen over a dimmed backdrop or next to an anchor view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    /** Backdrop behind a full-screen popup until setBackground changes it. */
    private static final int DEFAULT_BACKDROP = Color.parseColor("#8F000000");

    private final Context context;
    private final View contentView;
    private final FrameLayout root;
    private PopupWindow window;
    private boolean allowDismissWhenTouchOutside = true;
    /** Unset (-1) until setPopupGravity: the content layout's own layout_gravity, else centred. */
    private int popupGravity = -1;
    private int offsetX;
    private int offsetY;
    private OnDismissListener onDismissListener;

    /** Creates the content view at once, so subclasses can look views up right after super(). */
    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        root.setBackgroundColor(DEFAULT_BACKDROP);
        root.setOnClickListener(v -> {
            if (allowDismissWhenTouchOutside) {
                dismiss();
            }
        });
        contentView = onCreateContentView();
        // Taps on the content itself must not reach the backdrop.
        contentView.setClickable(true);
    }

    public abstract View onCreateContentView();

    /** Inflates a layout for onCreateContentView, keeping the layout's own size parameters. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /** 0 shows no backdrop; any other value is a drawable resource drawn behind the content. */
    public void setBackground(int drawableRes) {
        if (drawableRes == 0) {
            root.setBackground(null);
        } else {
            root.setBackgroundResource(drawableRes);
        }
    }

    public void setAllowDismissWhenTouchOutside(boolean allow) {
        allowDismissWhenTouchOutside = allow;
        if (window != null) {
            window.setOutsideTouchable(allow);
        }
    }

    /** Where the popup sits: on the screen without an anchor; above an anchor for Gravity.TOP. */
    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    /** Offsets from the anchor (showPopupWindow(View)). */
    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Shows the content over the whole window, placed by the popup gravity. */
    public void showPopupWindow() {
        detachContent();
        ViewGroup.LayoutParams given = contentView.getLayoutParams();
        FrameLayout.LayoutParams params = given instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) given
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (popupGravity != -1) {
            params.gravity = popupGravity;
        } else if (params.gravity == -1) {
            params.gravity = Gravity.CENTER;
        }
        root.addView(contentView, params);
        window = newWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View parent = activityOf(context).getWindow().getDecorView();
        window.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /** Shows the content below the anchor, or above it when the popup gravity holds Gravity.TOP. */
    public void showPopupWindow(View anchor) {
        detachContent();
        window = newWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int y = offsetY;
        if (popupGravity != -1 && (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y -= anchor.getHeight() + contentView.getMeasuredHeight();
        }
        window.showAsDropDown(anchor, offsetX, y);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private PopupWindow newWindow(View view, int width, int height) {
        PopupWindow popup = new PopupWindow(view, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(allowDismissWhenTouchOutside);
        popup.setOnDismissListener(() -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        return popup;
    }

    private void detachContent() {
        dismiss();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** Told when the popup has closed, however it was closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
