/*
 * Builds a reusable top bar. The two-argument constructor inflates common_layout_title_bar into
 * this LinearLayout and reads the TitleBar XML attributes. It then looks up the child views and
 * applies the values through the same public setters callers use later. Taps on the left image,
 * the right area, the search row and the clear icon all reach this class's onClick, which picks a
 * callback on one TitleBarClickListener by view id. The search field's text watcher and
 * editor-action listener report to that same listener, which is read at event time, so it may be
 * registered after construction.
 */
package com.belromex.compontlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belromex.componentlib.R;
import com.belromex.tools.DensityUtil;

import org.kymjs.kjframe.tools.FastClickUtils;
import org.kymjs.kjframe.utils.DensityUtils;

/**
 * Acts as the click listener for its own children, so the single onClick below receives the taps
 * from the five views registered at the end of the constructor.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivEditClear;
    private ImageView ivTitle;
    private LinearLayout lySearch;
    private EditText etSearch;
    private TextView tvTitle;
    private RelativeLayout rlRight;
    private TextView tvRight;
    private View bottomLine;
    /**
     * Read from the search_edit_able attribute, default false, and consulted only inside
     * setBarSearchHint. Changing focus behaviour therefore means calling setBarSearchHint again.
     */
    private boolean searchEditAble;
    private Context mContext;
    /**
     * Holds the watcher installed by the last setBarSearchHint call so the next call can remove it
     * first. Without that, each call would stack another watcher and onEditTextChanged would fire
     * once per call.
     */
    private TextWatcher searchWatcher;

    private interface TitleBarListener {
        void onLeftImageClick(ImageView imageView);

        void onRightImageClick(ImageView imageView);

        void onEditTextChanged(CharSequence s, int start, int before, int count);

        void onSearchClick();

        void onActionSearch();
    }

    /**
     * Gives every callback an empty body so a caller overrides only what it needs. Because
     * TitleBarListener is private, this class is the only type setBarClickListener accepts.
     */
    public static abstract class TitleBarClickListener implements TitleBarListener {

        @Override
        public void onLeftImageClick(ImageView imageView) {

        }

        @Override
        public void onRightImageClick(ImageView imageView) {

        }

        @Override
        public void onEditTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onSearchClick() {

        }

        @Override
        public void onActionSearch() {

        }
    }

    public TitleBar(Context context) {
        // A null AttributeSet makes obtainStyledAttributes return only defaults. The bar then gets
        // the black return icon, no right image or text, no search hint and a visible bottom line.
        this(context, null);
    }

    /**
     * May stay null. Each callback path checks it, so events before registration are simply
     * dropped.
     */
    private TitleBarClickListener listener;


    public String getSearchText() {
        // Returns an empty string rather than null when nothing has been typed.
        return etSearch.getText().toString();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLeft) {
            if (listener != null) {
                // The keyboard is hidden before the double-click check, so even a suppressed
                // second tap still closes it. With no listener set, the left tap does nothing at
                // all.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ivLeft.getWindowToken(), 0);
                if (!FastClickUtils.isFastDoubleClick()) {
                    listener.onLeftImageClick(ivLeft);
                }

            }
        } else if (id == R.id.rlRight) {
            if (listener != null) {
                if (!FastClickUtils.isFastDoubleClick()) {
                    listener.onRightImageClick(ivRight);
                }
            }
        } else if (id == R.id.etSearch || id == R.id.lySearch) {
            if (listener != null) {
                // Only a non-focusable field reports onSearchClick, which is the non-editable mode
                // set up by setBarSearchHint. In editable mode a tap just focuses the field for
                // typing.
                if (!etSearch.isFocusable()) {
                    listener.onSearchClick();
                }
            }
        } else if (id == R.id.ivEditClear) {
            // Clearing goes through setText, so the installed watcher sees the change, hides the
            // clear icon and its word, and reports onEditTextChanged.
            etSearch.setText("");
        }
    }

    public void setBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    //左边 Image
    public void setBarLeftImage(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setBarLeftVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
        // Keeps the text label next to the back arrow in step with the arrow image.
        findViewById(R.id.tvLeftWord).setVisibility(visibility); // the back arrow's word 返回
    }

    //右边 Image
    public void setBarRightImage(int resId) {
        // Showing an image turns the right area on and hides its text, so only one of the two is
        // visible.
        rlRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        // With the right area now taking space, the search row needs no right margin. dip2px(0f)
        // gives 0 px, and the margin is left alone when the search row is hidden.
        if (lySearch.getVisibility() == View.VISIBLE) {
            LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
            params.rightMargin = DensityUtil.getInstance().dip2px(0f);
            lySearch.setLayoutParams(params);
        }
    }

    //右边 Image Text
    public void setBarRightImageText(int resId, String title) {
        // -1 is the same default the constructor passes when the right-image attribute is absent.
        // For example, (-1, "Save") shows text, while (-1, null) hides the right area and gives
        // the search row a 17dp right margin to stand off the edge instead.
        if (resId != -1) {
            setBarRightImage(resId);
        } else {
            if (!TextUtils.isEmpty(title)) {
                setBarRightText(title);
            } else {
                LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
                params.rightMargin = DensityUtil.getInstance().dip2px(17f);
                lySearch.setLayoutParams(params);
                rlRight.setVisibility(View.GONE);
            }
        }
    }

    //右边 Text
    public void setBarRightText(String title) {
        // Makes the right area visible and hides the image, but does not itself set tvRight
        // visible, so text shown after setBarRightImage stays gone.
        rlRight.setVisibility(View.VISIBLE);
        tvRight.setText(title);
        ivRight.setVisibility(View.GONE);
        if (lySearch.getVisibility() == View.VISIBLE) {
            LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
            params.rightMargin = DensityUtil.getInstance().dip2px(0f);
            lySearch.setLayoutParams(params);
        }
    }

    public void setBarRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public void setBarRightTwoText(String title) {
        // Same as setBarRightText except that it leaves rlRight's visibility unchanged, so it only
        // updates the text of an area already shown.
        tvRight.setText(title);
        ivRight.setVisibility(View.GONE);
        if (lySearch.getVisibility() == View.VISIBLE) {
            LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
            params.rightMargin = DensityUtil.getInstance().dip2px(0f);
            lySearch.setLayoutParams(params);
        }
    }

    public void setBarRightVisibility(int visibility) {
        rlRight.setVisibility(visibility);
    }

    //搜索框
    public void setBarSearchHint(String hint) {
        // A non-focusable field cannot take the cursor. Taps then fall through to onClick and
        // become onSearchClick, which suits a bar that opens a separate search screen.
        if (!searchEditAble) {
            // 不可编辑
            etSearch.setFocusable(false);
            etSearch.setFocusableInTouchMode(false);
        } else {
            // 可编辑
            lySearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etSearch, 0);
                }
            }, 200);
        }
        // An empty or null hint makes the row INVISIBLE, so it keeps its layout space. No watcher
        // or editor-action listener is installed on this path.
        if (TextUtils.isEmpty(hint)) {
            lySearch.setVisibility(INVISIBLE);
        } else {
            lySearch.setVisibility(VISIBLE);
            // Same margin rule as the right-side setters: 0 when the right area is visible, 17dp
            // when it is not.
            if (rlRight.getVisibility() == View.VISIBLE) {
                LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
                params.rightMargin = DensityUtil.getInstance().dip2px(0f);
                lySearch.setLayoutParams(params);
            } else {
                LayoutParams params = (LayoutParams) lySearch.getLayoutParams();
                params.rightMargin = DensityUtil.getInstance().dip2px(17f);
                lySearch.setLayoutParams(params);
            }
            etSearch.setHint(hint);
            // Showing the search row hides the text title. A later setBarTitleText with non-empty
            // text makes both visible again.
            tvTitle.setVisibility(View.GONE);
            if (searchWatcher != null) {
                etSearch.removeTextChangedListener(searchWatcher);
            }
            etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (listener != null) {
                        listener.onEditTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon appears only while the field holds text, and the clear label
                    // mirrors it through the visibility copied on the next line.
                    if (etSearch.getText().toString().length() > 0) {
                        ivEditClear.setVisibility(View.VISIBLE);
                    } else {
                        ivEditClear.setVisibility(View.GONE);
                    }
                    findViewById(R.id.tvEditClearWord).setVisibility(ivEditClear.getVisibility()); // its word 清除
                }
            });
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action is reported. Returning false leaves the event
                    // unconsumed so the default editor handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (listener != null) {
                            listener.onActionSearch();
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void setBarSearchText(CharSequence hint) {
        // The argument must be non-null because its length is read for the selection. The cursor
        // is placed after the last character.
        etSearch.setText(hint);
        etSearch.setSelection(hint.length());
    }

    //中间 标题
    public void setBarTitleBack(int resID) {
        // Only positive resource ids switch to the image title. Zero or negative leaves the
        // current title untouched.
        if (resID > 0) {
            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageResource(resID);
        }
    }

    public void setBarTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setBarTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            // INVISIBLE rather than GONE, so the title keeps its space in the layout.
            tvTitle.setVisibility(INVISIBLE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(VISIBLE);
        }
    }

    public void setBottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.common_layout_title_bar, this, true);
        // All attributes are read into locals before recycle(), since the TypedArray must not be
        // used after it is returned to the pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        String title = typedArray.getString(R.styleable.TitleBar_title_bar_title_text);
        int titleColor = typedArray.getColor(R.styleable.TitleBar_title_bar_title_color, ContextCompat.getColor(context, R.color.title_bar_text_color));
        int leftImageRes = typedArray.getResourceId(R.styleable.TitleBar_title_bar_image_left, R.mipmap.common_icon_black_return);
        int rightImageRes = typedArray.getResourceId(R.styleable.TitleBar_title_bar_image_right, -1);
        String rightTitle = typedArray.getString(R.styleable.TitleBar_title_bar_text_right);
        String searchHint = typedArray.getString(R.styleable.TitleBar_title_bar_search_hint);
        int bottomLineColor = typedArray.getColor(R.styleable.TitleBar_title_bar_bottom_line_color, ContextCompat.getColor(context, R.color.title_line));
        searchEditAble = typedArray.getBoolean(R.styleable.TitleBar_title_bar_search_edit_able, false);
        boolean hideBottom = typedArray.getBoolean(R.styleable.TitleBar_title_bar_hide_bottom_line, false);
        typedArray.recycle();

        // The views are looked up only after inflate, and every setter below depends on these
        // fields being non-null.
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivEditClear = (ImageView) findViewById(R.id.ivEditClear);
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        lySearch = (LinearLayout) findViewById(R.id.lySearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        tvRight = (TextView) findViewById(R.id.tvRight);
        bottomLine = findViewById(R.id.bottomLine);
        LayoutParams buttonLayoutParams = (LayoutParams) bottomLine.getLayoutParams();
        buttonLayoutParams.weight = -1;

        setBarTitleText(title);
        setBarTitleColor(titleColor);
        setBarLeftImage(leftImageRes);
        // Runs before setBarRightImageText so that the right-side setters see the search row's
        // final visibility when choosing its margin.
        setBarSearchHint(searchHint);
        // Outside edit mode the hideBottom branch below replaces this background with a drawable.
        setBottomLineColor(bottomLineColor);


        // The layout editor preview skips the right side and the bottom-line height and drawable.
        // It keeps the title, left image, search hint and line colour.
        if (!isInEditMode()) {
            setBarRightImageText(rightImageRes,rightTitle);
            // With hideBottom set, the line becomes a 4dp drawable shape; otherwise it is a 0.75dp
            // line in the bottom line colour attribute.
            if (hideBottom) {

                //底部线长度、线粗细、线颜色
                buttonLayoutParams.height = DensityUtils.dip2px(mContext, 4);
                // Changing the height on the params object alone does not trigger a relayout.
                // setLayoutParams reapplies it.
                bottomLine.setLayoutParams(buttonLayoutParams);
                bottomLine.setBackground(ContextCompat.getDrawable(mContext, R.drawable.common_shape_title));
            } else {
                //底部线长度、线粗细、线颜色
                buttonLayoutParams.height = DensityUtils.dip2px(mContext, 0.75f);
                bottomLine.setLayoutParams(buttonLayoutParams);
                bottomLine.setBackgroundColor(bottomLineColor);
            }
        }


        // etSearch and lySearch both reach the same search branch in onClick, so a tap anywhere on
        // the search row behaves alike.
        ivLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        lySearch.setOnClickListener(this);
        ivEditClear.setOnClickListener(this);
        etSearch.setOnClickListener(this);
    }
}
