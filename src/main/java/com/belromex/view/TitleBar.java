/*
 * A configurable header bar built from an inflated layout: a left back image, a centered title
 * (text or image), an optional search box, and a right control that shows either an image
 * (optionally with a caption) or text. The constructor reads XML attributes, finds the child
 * views, applies the values through the public setters and routes all clicks to onClick, which
 * forwards them to one TitleBarClickListener. The search box and the right control share
 * horizontal space, so the setters that show or hide either one also reset the search box's right
 * margin. searchEditAble is fixed at construction and decides whether the search box takes typing
 * or acts as a button.
 */
package com.belromex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.belromex.inlife.R;
import com.belromex.tools.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.tools.FastClickUtils;

/**
 * Des 公共标题,标题视图 按钮点击视图 设置点击事件
 * 调用setBarClickListener(TitleBarClickListener clickListener）(可以简单的实现其中的单个方法）
 * 来达到某种效果
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Kept to look up the input method service when showing or hiding the soft keyboard.
     */
    private Context mContext;

    private ImageView ivLeft;
    private TitleBarClickListener listener;
    /**
     * Read once in the constructor, before setBarSearchHint runs; that method uses it to decide
     * whether the search box is focusable.
     */
    private boolean searchEditAble;
    private RelativeLayout rl_body;
    private EditText etSearch;
    private ImageView ivEditClear;
    private TextView tvTitle;
    private LinearLayout lySearch;
    private RelativeLayout rlRight;
    private ImageView ivRight;
    private TextView tvRight;
    private ImageView ivTitle;
    /**
     * The watcher currently attached to etSearch, kept so a later setBarSearchHint call can detach
     * it instead of stacking a second one.
     */
    private TextWatcher searchWatcher;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * 初始化创建视图
     */
    public TitleBar(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        //创建并且获取自定义属性
        LayoutInflater.from(context).inflate(com.belromex.R.layout.layout_title_bar, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.belromex.R.styleable.TitleBar);
        String title = typedArray.getString(8);
        int titleTextColor = typedArray.getColor(7,
                ContextCompat.getColor(context, com.belromex.R.color.title_bar_text_color));

        int leftImage = typedArray.getResourceId(2,
                com.belromex.R.mipmap.title_arrow_back_black);

        // -1 means no right image; setBarRightImageText treats it as that sentinel and falls back
        // to the text.
        int rightImage = typedArray.getResourceId(3, -1);

        String rightText = typedArray.getString(6);
        String searchHint = typedArray.getString(5);
        typedArray.getColor(0,
                ContextCompat.getColor(context, com.belromex.R.color.title_line));
        searchEditAble = typedArray.getBoolean(4, false);
        typedArray.getBoolean(1, false);
        // Recycled only after every value is read; the TypedArray must not be used afterward.
        typedArray.recycle();

        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(com.belromex.R.id.ivRight);
        ivEditClear = (ImageView) findViewById(R.id.ivEditClear);
        ivTitle = (ImageView) findViewById(com.belromex.R.id.ivTitle);
        lySearch = (LinearLayout) findViewById(R.id.lySearch);
        rl_body = (RelativeLayout) findViewById(com.belromex.R.id.rl_body);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rlRight = (RelativeLayout) findViewById(com.belromex.R.id.rlRight);
        tvRight = (TextView) findViewById(com.belromex.R.id.tvRight);

        // The title is applied first; setBarSearchHint then hides it when a search hint is given,
        // so the search box takes the title's place.
        setBarTitleText(title);
        setBarTitleColor(titleTextColor);
        setBarLeftImage(leftImage);
        setBarSearchHint(searchHint);
        // When the view is rendered in a layout editor's preview the right control is not set up
        // and keeps its layout defaults.
        if (!isInEditMode()) {
            // Runs after setBarSearchHint, so its margin change for the search box overrides the
            // one set there.
            setBarRightImageText(rightImage, rightText);
        }

        // etSearch gets a click listener too, because when it is not focusable a tap on it is
        // handled like a tap on the search area.
        ivLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        lySearch.setOnClickListener(this);
        ivEditClear.setOnClickListener(this);
        etSearch.setOnClickListener(this);
    }

    /**
     * 获取左侧图片按钮
     *
     * @return 左侧图片按钮
     */
    public ImageView getBarLeftButton() {
        return ivLeft;
    }

    /**
     * 获取搜索框中的文字内容
     *
     * @return获取搜索框中的文字内容
     */
    public String getSearchText() {
        return etSearch.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Left and right taps pass through a fast double click filter; the clear button empties
        // the search box; taps on the search field or area report onSearchClick only when the
        // field is not focusable, that is when searchEditAble was false.
        switch (view.getId()) {
            case R.id.ivLeft:
                if (listener != null) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the fast click check, so even a filtered
                    // second tap still hides it; nothing happens at all when no listener is set.
                    imm.hideSoftInputFromWindow(ivLeft.getWindowToken(), 0); // 强制隐藏键盘
                    if (!FastClickUtils.isFastDoubleClick()) {
                        listener.onLeftImageClick(ivLeft);
                    }


                }
                break;
            case com.belromex.R.id.rlRight:
                if (listener != null) {
                    if (!FastClickUtils.isFastDoubleClick()) {
                        // The listener receives ivRight even when the right control is in text
                        // mode and the image is gone.
                        listener.onRightImageClick(ivRight);
                    }
                }
                break;
            case R.id.ivEditClear:
                // Setting empty text fires the search watcher, whose afterTextChanged then hides
                // this clear button and its caption.
                etSearch.setText("");
                break;
            case R.id.etSearch:
            case R.id.lySearch:
                if (listener != null) {
                    if (!etSearch.isFocusable()) {
                        listener.onSearchClick();
                    }
                }
                break;
        }
    }

    /**
     * 设置底栏的背景图片
     *
     * @param bodyId Resource ID of a drawable.
     */
    public void setBarBack(int bodyId) {
        // Only positive IDs are applied; 0 or a negative value leaves the background unchanged.
        if (bodyId > 0) {
            rl_body.setBackground(getResources().getDrawable(bodyId));
        }
    }

    /**
     * 设置标题栏的点击事件
     */
    public void setBarClickListener(TitleBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置左侧图片按钮资源
     *
     * @param resId Resource ID of a drawable.
     */
    public void setBarLeftImage(int resId) {
        ivLeft.setImageResource(resId);
    }

    /**
     * 设置左侧图片按钮的可见性
     *
     * @param visibility 可见性值
     */
    public void setBarLeftVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
        // The caption under the back arrow follows the arrow's visibility.
        findViewById(R.id.tvLeftWord).setVisibility(visibility); // the back arrow's word 返回
    }

    /**
     * 设置右侧图片按钮资源（此方法会让RightText不可见）
     *
     * @param resId Resource ID of a drawable.
     */
    public void setBarRightImage(int resId) {
        // Switches the right control to image mode and hides any caption; the two-argument
        // overload sets a caption afterward.
        rlRight.setVisibility(VISIBLE);
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        findViewById(R.id.tvRightWord).setVisibility(GONE); // an image without a word

        // With the right control shown, the search box needs no extra right margin;
        // setBarRightImageText and setBarSearchHint use 17dp when the right control is hidden.
        if (lySearch.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
            lp.rightMargin = DensityUtil.getInstance().dip2px(0);
            lySearch.setLayoutParams(lp);
        }
    }

    /**
     * 设置右侧图片按钮资源和图片上的字（如 收藏、分享），字随图片显示
     *
     * @param resId Resource ID of a drawable.
     * @param word  the word on the image, what a tap does
     */
    public void setBarRightImage(int resId, String word) {
        setBarRightImage(resId);
        // setBarRightImage has already made the image visible and hidden this caption; the lines
        // below re-colour it and show it again when the word is non-empty.
        TextView tvRightWord = findViewById(R.id.tvRightWord);
        tvRightWord.setText(word);
        // White on dark or coloured art, #333 on light art (a light grey placeholder shape).
        Drawable art = ivRight.getDrawable();
        // GradientDrawable.getColor() exists only from API 24, hence the version check; on older
        // versions, or for any other drawable type, the art counts as dark. For example a solid
        // 0xFFDDDDDD shape has a luminance of about 0.72, above 0.4, so the word is drawn in
        // 0xFF333333; any other drawable type gives white text.
        boolean lightArt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && art instanceof GradientDrawable && ((GradientDrawable) art).getColor() != null
                && ColorUtils.calculateLuminance(((GradientDrawable) art).getColor().getDefaultColor()) > 0.4;
        tvRightWord.setTextColor(lightArt ? 0xFF333333 : 0xFFFFFFFF);
        // A null or empty word hides the caption; otherwise it copies ivRight's visibility, which
        // is VISIBLE at this point.
        tvRightWord.setVisibility(TextUtils.isEmpty(word) ? GONE : ivRight.getVisibility());
    }

    /**
     * 设置图片/文字的其中一个 图片不存在时 文字也为空隐藏右侧控件
     *
     * @param resId Resource ID of a drawable.
     * @param str
     */
    public void setBarRightImageText(int resId, String str) {
        // The image wins when both an image ID and text are given; -1 matches the constructor's
        // default for no right image.
        if (resId != -1) {
            setBarRightImage(resId);
        } else if (!TextUtils.isEmpty(str)) {
            setBarRightText(str);
        } else {
            // With neither image nor text, the right control is hidden and the search box gets a
            // 17dp right margin in its place.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
            lp.rightMargin = DensityUtil.getInstance().dip2px(17);
            lySearch.setLayoutParams(lp);
            rlRight.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧图片按钮文本（此方法会让RightImage不可见）
     *
     * @param str Strings in {@code CharSequence} format.
     */
    public void setBarRightText(String str) {
        // Text mode: the right container is shown while the image and its caption are hidden.
        rlRight.setVisibility(VISIBLE);
        tvRight.setText(str);
        ivRight.setVisibility(GONE);
        findViewById(R.id.tvRightWord).setVisibility(GONE); // the image's word goes with it

        if (lySearch.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
            lp.rightMargin = DensityUtil.getInstance().dip2px(0);
            lySearch.setLayoutParams(lp);
        }
    }

    /**
     * 设置右侧文字颜色
     *
     * @param colorId
     */
    public void setBarRightTextColor(int colorId) {
        // The argument is passed straight to setTextColor, so it must be an ARGB color value, not
        // a resource ID.
        tvRight.setTextColor(colorId);
    }

    /**
     * 设置右侧图片按钮文本（此方法会让RightImage不可见）  不改变右侧控件的可见性
     *
     * @param str Strings in {@code CharSequence} format.
     */
    public void setBarRightTwoText(String str) {
        // Unlike setBarRightText, rlRight's visibility is left as it is, so a hidden right control
        // stays hidden while its text changes.
        tvRight.setText(str);
        ivRight.setVisibility(GONE);
        findViewById(R.id.tvRightWord).setVisibility(GONE); // the image's word goes with it

        if (lySearch.getVisibility() == VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
            lp.rightMargin = DensityUtil.getInstance().dip2px(0);
            lySearch.setLayoutParams(lp);
        }
    }

    /**
     * 设置右侧或者图片或文字是否可见
     *
     * @param visible 可见性值
     */
    public void setBarRightVisibility(int visible) {
        // Shows or hides the whole right container without changing whether image or text is
        // selected inside it.
        rlRight.setVisibility(visible);
    }

    /**
     * 设置搜索框显示的提示文字
     *
     * @param hint Hint to show in the search box when it's empty.
     */
    public void setBarSearchHint(String hint) {
        // Focusability is set whether or not a hint is given; a non-focusable field takes no
        // keyboard input, and taps on it are reported through onSearchClick.
        if (!searchEditAble) {
            etSearch.setFocusable(false);
            etSearch.setFocusableInTouchMode(false);
        } else {
            // For an editable box the keyboard is requested 200 ms later on the Timer's own
            // thread, and the timer is cancelled after its single run so that thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    /**
                     * 开启键盘
                     */
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etSearch, 0);
                    timer.cancel();
                }
            }, 200);
        }
        // An empty hint hides the search area with INVISIBLE, so it keeps its space, and leaves
        // the title as it was.
        if (TextUtils.isEmpty(hint)) {
            lySearch.setVisibility(INVISIBLE);
        } else {
            lySearch.setVisibility(VISIBLE);
            // The margin follows the right control's current visibility: 0 when it is shown, 17dp
            // when it is hidden.
            if (rlRight.getVisibility() == VISIBLE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
                lp.rightMargin = DensityUtil.getInstance().dip2px(0);
                lySearch.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lySearch.getLayoutParams();
                lp.rightMargin = DensityUtil.getInstance().dip2px(17);
                lySearch.setLayoutParams(lp);
            }
            etSearch.setHint(hint);
            // The search box takes the title's place, so the text title is removed from layout
            // with GONE.
            tvTitle.setVisibility(GONE);
            // Removing the previous watcher keeps each text change reported once, even when the
            // hint is set several times.
            if (searchWatcher != null) {
                etSearch.removeTextChangedListener(searchWatcher);
            }
            etSearch.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int after, int count) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (listener != null) {
                        listener.onEditTextChanged(charSequence, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Checks the field's full text, so the clear button shows for any non-empty
                    // content, including text set through setBarSearchText.
                    if (etSearch.getText().toString().length() > 0) {
                        ivEditClear.setVisibility(VISIBLE);
                    } else {
                        ivEditClear.setVisibility(GONE);
                    }
                    // The clear caption mirrors the clear button's visibility.
                    findViewById(R.id.tvEditClearWord).setVisibility(ivEditClear.getVisibility()); // its word 清除
                }
            });
            // 监听搜索按钮被点击事件
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                    // Only the keyboard's search action is reported; returning false leaves the
                    // event unconsumed, so the editor's default handling still runs.
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        if (listener != null) {
                            listener.onActionSearch();
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置搜索框显示的文本内容
     *
     * @param str Strings in {@code CharSequence} format.
     */
    public void setBarSearchText(CharSequence str) {
        etSearch.setText(str);
        // Moves the cursor to the end of the new text; str.length() is a valid end index for the
        // text just set.
        etSearch.setSelection(str.length());
    }

    /**
     * 设置标题栏标题图片（此方法会隐藏文字标题）
     *
     * @param bgColor Resource ID of a drawable.
     */
    public void setBarTitleBack(int bgColor) {
        // Only positive IDs switch to an image title; the text title is hidden with GONE and the
        // image shown.
        if (bgColor > 0) {
            tvTitle.setVisibility(GONE);
            ivTitle.setVisibility(VISIBLE);
            ivTitle.setImageResource(bgColor);
        }
    }

    /**
     * 设置标题栏标题文字的颜色
     *
     * @param color An ARGB color.
     */
    public void setBarTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 设置标题栏居中标题显示内容
     *
     * @param str Strings in {@code CharSequence} format.
     */
    public void setBarTitleText(String str) {
        // Null or empty text makes the title INVISIBLE, keeping its space, rather than GONE.
        if (TextUtils.isEmpty(str)) {
            tvTitle.setVisibility(INVISIBLE);
        } else {
            tvTitle.setText(str);
            tvTitle.setVisibility(VISIBLE);
        }

    }


    /**
     * 让标题居中：布局完成后，把标题的左右边距都设为左侧 ImageView 的宽度
     */
    public void setBarTitlieFixedWidth() {
        // The left image's measured width is known only after layout, so the margins are set from
        // a global layout listener.
        ivLeft.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = ivLeft.getMeasuredWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                // Equal left and right margins of ivLeft's width keep the title centered between
                // the bar's edges even though only the left side has a button.
                lp.setMargins(width, 0, width, 0);
                tvTitle.requestLayout();

                // Replaces any input filters on the title with one that allows up to
                // Integer.MAX_VALUE characters.
                tvTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                // Removed after the first callback, so the margins are computed once rather than
                // on every later layout pass.
                ivLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Every callback has an empty body, so subclasses override only the subset they need and the
     * rest do nothing.
     */
    public abstract static class TitleBarClickListener implements
            TitleBarListener {
        public void onLeftImageClick(ImageView view) {
        }

        public void onRightImageClick(ImageView view) {
        }

        public void onSearchClick() {
        }

        // 监听文本变化
        public void onEditTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
        }

        // 监听修改键盘搜索键点击事件
        public void onActionSearch() {
        }
    }

    /**
     * Private, so outside code can register callbacks only by extending TitleBarClickListener.
     */
    private interface TitleBarListener {
        // 点击左侧图片
        void onLeftImageClick(ImageView view);

        // 点击右侧图片
        void onRightImageClick(ImageView view);

        // 点击搜索模块
        void onSearchClick();

        // 监听文本变化
        void onEditTextChanged(CharSequence charSequence, int start, int before, int count);

        // 监听修改键盘搜索键点击事件
        void onActionSearch();

    }

}
