/*
 * Drives an invoice form for an order: whether an invoice is wanted, paper (supporter 1) or
 * electronic (supporter 2), and personal ("1") or company ("2") type. The caller hands in the
 * InvoiceInfo to edit and a seller id through setFragmentCallBack or the constructor. initData
 * prepares the views; for SecondActivity hosts, initHttp then fetches the seller's invoice data,
 * setInvoice turns its cached entries into one slot per type/supporter pair, and initView loads
 * the matching slot into the form. Switching type or supporter saves the form into its slot and
 * reloads. OK validates, posts a cache request, returns the result through the callback and plays
 * the exit animation.
 */
package com.belromex.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quamevik.ymLifeStyle.R;
import com.belromex.activity.SecondActivity;
import com.belromex.data.InvoiceDataInfo;
import com.belromex.data.InvoiceInfo;
import com.belromex.manager.ShopManager;
import com.belromex.tools.SoftInputUtil;
import com.belromex.view.TitleBar;
import com.belromex.widget.ScrollViewExtend;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostAdapterListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtil;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Lint is silenced because of the argument constructor; if the system re-creates the fragment it
 * uses the no-arg one, leaving info null, and initData then starts a blank personal form.
 */
@SuppressLint("ValidFragment")
public class InvoiceInformationFragment extends SupportFragment {
    /**
     * Host activity, cast in inflaterView; used for resources, the launching intent and the
     * host-type checks.
     */
    private KJActivity activity;

    @BindView(id = R.id.titleBar)
    TitleBar titleBar;
    //发票抬头
    @BindView(id = R.id.tv_company)
    private EditText tv_company;
    //是否需要发票的
    @BindView(click = true, id = com.belromex.R.id.tv_need_fp)
    private TextView tv_need_fp;
    //不需要发票的
    @BindView(click = true, id = com.belromex.R.id.tv_inneed_fp)
    private TextView tv_inneed_fp;

    @BindView(click = true, id = com.belromex.R.id.tv_paper_invoice)
    private TextView tv_paper_invoice;
    @BindView(click = true, id = com.belromex.R.id.tv_electronic_invoice)
    private TextView tv_electronic_invoice;
    //专用发票
    @BindView(click = true, id = com.belromex.R.id.bottom_company)
    private RadioButton bottom_company;
    @BindView(click = true, id = com.belromex.R.id.bottom_body)
    private RadioButton bottom_body;

    /**
     * The invoice being edited. It is the caller's own object, so every field written here is
     * visible to the caller; it becomes null at OK when no invoice is wanted.
     */
    private InvoiceInfo info;

    //纳税人识别号
    @BindView(id = R.id.et_code)
    private EditText et_code;
    @BindView(id = R.id.et_phone)
    private EditText et_phone;
    @BindView(id = com.belromex.R.id.et_address)
    private EditText et_address;

    /**
     * Must be set before OK is pressed, because the OK branch calls it directly.
     */
    private FragmentCallBack fragmentCallBack;

    /**
     * Should run before the views are set up, since initData branches on info and initHttp sends
     * sellerAccountId.
     */
    public void setFragmentCallBack(FragmentCallBack fragmentCallBack, InvoiceInfo info, String sellerAccountId) {
        this.fragmentCallBack = fragmentCallBack;
        this.info = info;
        this.sellerAccountId = sellerAccountId;

    }

    /**
     * Receives the finished invoice, or null when the user chose no invoice.
     */
    public interface FragmentCallBack {
        void onfragmentBack(InvoiceInfo info);
    }

    @BindView(id = R.id.ll_code)
    private LinearLayout ll_code;
    @BindView(id = com.belromex.R.id.ll_body)
    private LinearLayout ll_body;
    @BindView(id = R.id.ll_phone)
    private LinearLayout ll_phone;
    @BindView(id = R.id.ll_address)
    private LinearLayout ll_address;

    @BindView(click = true, id = com.belromex.R.id.btn_ok)
    private Button btn_ok;

    /**
     * Seller invoice settings from the server; null until initHttp answers and never fetched for
     * in-life hosts, so each read checks for null first.
     */
    private InvoiceDataInfo invoiceDataInfo;

    /**
     * Read from the launching intent; when false, address and phone rows start hidden, though
     * initView shows them again for company type.
     */
    private boolean isShanXi;

    /**
     * True means paper (supporter 1), false electronic (supporter 2); setData and OK turn it back
     * into that number.
     */
    public boolean isNeedPaper;

    @BindView(id = R.id.tv_setting)
    private TextView tv_setting;
    @BindView(id = R.id.ll_email)
    private LinearLayout ll_email;
    @BindView(id = R.id.ll_mobile)
    private LinearLayout ll_mobile;
    @BindView(id = com.belromex.R.id.et_email)
    private EditText et_email;
    @BindView(id = com.belromex.R.id.et_mobile)
    private EditText et_mobile;


    /**
     * Seller account passed to the invoice information request.
     */
    private String sellerAccountId;
    @BindView(id = com.belromex.R.id.scroll_view)
    private ScrollViewExtend scroll_view;

    /**
     * Set once OK passes validation; it makes setData skip saving and clearing, so info keeps the
     * entered values for the callback.
     */
    private boolean isSubmit;
    /**
     * Set in inflaterView: true for any host other than SecondActivity. It selects layout and
     * styling and skips the network fetch.
     */
    private boolean isInlife;

    @BindView(id = com.belromex.R.id.lly_root)
    private LinearLayout lly_root;

    /**
     * One saved form per type/supporter pair, so switching back restores what was typed.
     * setInvoice fills four; setData replaces or appends.
     */
    private ArrayList<InvoiceInfo> invoiceInfos = new ArrayList<>();
    /**
     * Index of the slot initView last loaded; setData writes back there only if that slot still
     * has the same pair.
     */
    private int postition;

    public InvoiceInformationFragment() {
    }

    public InvoiceInformationFragment(InvoiceInfo info) {
        this.info = info;

    }

    /**
     * fragmentBack runs only from onAnimationEnd, so the slide-out is visible before the fragment
     * goes away.
     */
    private void back() {
        Animation animation = AnimationUtils.loadAnimation(activity, (com.belromex.R.anim.popup_selector_out));
        lly_root.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragmentBack(activity);
            }
        });
    }


    private void initView() {
        // Seller support 1 blocks the electronic button (see the click handler) and 2 blocks
        // paper; the allowed option is styled selected and the other greyed.
        if (invoiceDataInfo != null && invoiceDataInfo.sellerInvoiceSupporter == 1) {
            setNoSupport(tv_paper_invoice,tv_electronic_invoice);
        } else if(invoiceDataInfo != null && invoiceDataInfo.sellerInvoiceSupporter == 2){
            setNoSupport(tv_electronic_invoice,tv_paper_invoice);
        }

        // Supporter 0 means nothing chosen yet, so the server's prefilled supporter and type are
        // taken.
        if (info.invoiceSupporter == 0 && invoiceDataInfo != null) {
            info.invoiceSupporter = invoiceDataInfo.fillInvoiceSupporter;
            info.invoiceType = invoiceDataInfo.fillInvoiceType;
        }

        // Only supporter 1 counts as paper; 0 with no server data falls to electronic.
        isNeedPaper = info.invoiceSupporter == 1;

        // Only the SecondActivity layout uses the setting, email and mobile rows, and they apply
        // only to electronic invoices.
        if (activity instanceof SecondActivity) {
            if (isNeedPaper) {
                tv_setting.setVisibility(View.GONE);
                ll_email.setVisibility(View.GONE);
                ll_mobile.setVisibility(View.GONE);
            } else {
                tv_setting.setVisibility(View.VISIBLE);
                ll_email.setVisibility(View.VISIBLE);
                ll_mobile.setVisibility(View.VISIBLE);
            }
        }

        // Default mobile prefill; the receiver mobile branch below can overwrite it.
        if (invoiceDataInfo != null && !TextUtils.isEmpty(invoiceDataInfo.defaultMobile)) {
            et_mobile.setText(invoiceDataInfo.defaultMobile);
        }
        // Type "2" is company and needs tax code, address and phone; any other value is normalised
        // to "1".
        if ("2".equals(info.invoiceType)) {
            ll_code.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.VISIBLE);
            bottom_company.setChecked(true);
        } else {
            info.invoiceType = "1";
            ll_code.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
            bottom_body.setChecked(true);
        }
        // When the server reports fillInvoiceSupporter 0, slot loading and all form filling below
        // are skipped; with no server data the block still runs.
        boolean flag = false;
        if (invoiceDataInfo != null && invoiceDataInfo.fillInvoiceSupporter == 0) {
            flag = true;
        }

        if (!flag) {
            // Finds the slot for the current pair and clones it into info. Example after
            // setInvoice: paper + company is ("2",1), index 2, so postition becomes 2; with no
            // match postition keeps its old value.
            for (int i = 0; i < invoiceInfos.size(); i++) {
                int invoiceSupporter = isNeedPaper ? 1 : 2;
                if (invoiceInfos.get(i).invoiceType.equals(info.invoiceType) && invoiceInfos.get(i).invoiceSupporter == invoiceSupporter) {
                    info.clone(invoiceInfos.get(i));
                    postition = i;
                    break;
                }
            }

            // In-life hosts always highlight "need invoice" here; other hosts highlight paper or
            // electronic instead.
            if (isInlife) {
                setViewColor(true, tv_need_fp, tv_inneed_fp);
            } else {
                setViewColor(isNeedPaper, tv_paper_invoice, tv_electronic_invoice);
            }

            if (info.isNeedInvoice) {
                ll_body.setVisibility(View.VISIBLE);
                needFP();
            } else {
                setViewColor(false, tv_need_fp, tv_inneed_fp);
                ll_body.setVisibility(View.INVISIBLE);
            }

            if ("2".equals(info.invoiceType)) {
                // The personal label is not shown as a company title; TYPE_CLASS_TEXT re-enables
                // typing that the personal branch turned off.
                if (!TextUtils.isEmpty(info.invoice) && !info.invoice.equals("个人")) {
                    tv_company.setText(info.invoice);
                }
                et_code.setText(info.taxCode);
                et_address.setText(info.companyAddress);
                et_phone.setText(info.telephone);
                tv_company.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                info.invoiceType = "1";
                info.invoice = "个人";
                tv_company.setText("个人（不可修改）");
                // TYPE_NULL stops the keyboard from editing the fixed personal title.
                tv_company.setInputType(InputType.TYPE_NULL);
            }

            if (!isInlife) {
                // A stored receiver mobile takes precedence over the seller default.
                if (!TextUtils.isEmpty(info.receiverMobile)) {
                    et_mobile.setText(info.receiverMobile);
                } else if (invoiceDataInfo != null) {
                    et_mobile.setText(invoiceDataInfo.defaultMobile);
                }
                if (!TextUtils.isEmpty(info.receiverEmail)) {
                    et_email.setText(info.receiverEmail);
                }
            }
        }
    }

    /**
     * Marks "need invoice", shows the body and sets the title field for the type. For company it
     * clears the field when info.invoice is empty or either personal label, so a placeholder never
     * becomes a company title. Click handlers call it after initView, so its title text is the one
     * that remains.
     */
    private void needFP() {
        setViewColor(true, tv_need_fp, tv_inneed_fp);
        ll_body.setVisibility(View.VISIBLE);
        if ("2".equals(info.invoiceType)) {
            if (info.invoice != null && info.invoice.length() > 0 && !"个人（不可修改）".equals(info.invoice) && !"个人".equals(info.invoice))
                tv_company.setText(info.invoice);
             else tv_company.setText("");
            tv_company.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            info.invoiceType = "1";
            tv_company.setText("个人（不可修改）");
            tv_company.setInputType(InputType.TYPE_NULL);
        }
    }


    /**
     * Copies the form into info, then, unless OK is in progress, stores a copy in the slot list
     * and clears info. For company, name and invoiceTitle mirror the typed title; for personal all
     * title fields get the fixed label and taxCode is dropped.
     */
    private void setData() {
        // Uses the current isNeedPaper, so the paper/electronic handlers must call this before
        // flipping it, or the form is saved under the new supporter.
        info.invoiceSupporter = isNeedPaper ? 1 : 2;
        if ("2".equals(info.invoiceType)) {
            info.type = info.invoiceType;
            info.taxCode = et_code.getText().toString().trim();
            info.invoice = tv_company.getText().toString().trim();
            info.telephone = et_phone.getText().toString().trim();
            info.companyAddress = et_address.getText().toString().trim();
            info.name = info.invoice;
            info.invoiceTitle = info.invoice;
        } else {
            info.invoiceType = "1";
            info.type = "1";
            info.invoice = "个人";
            info.taxCode = null;
            info.name = "个人";
            info.invoiceTitle = "个人";
        }

        // Paper and in-life forms leave the receiver fields untouched; only electronic
        // SecondActivity forms read them.
        if (isNeedPaper || isInlife) {

        } else {
            info.receiverMobile = et_mobile.getText().toString().trim();
            info.receiverEmail = et_email.getText().toString().trim();
        }
        // The content field always gets the same fixed value, whatever the type.
        info.invoiceContext = "明细";

        // When switching type or supporter, the current form is saved into its slot and info is
        // cleared, so initView() can load the other slot without mixing fields. If no slot for
        // that type and supporter exists yet, the copy is appended instead.
        if (!isSubmit) {
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            invoiceInfo.clone(info);

            // The size check matters for in-life hosts, whose list starts empty: with postition 0
            // and size 0, the first save appends at index 0.
            if (postition < invoiceInfos.size() && invoiceInfo.invoiceType.equals(invoiceInfos.get(postition).invoiceType)
                    && invoiceInfos.get(postition).invoiceSupporter == invoiceInfo.invoiceSupporter) {
                invoiceInfos.set(postition, invoiceInfo);
            } else {
                invoiceInfos.add(invoiceInfo);
            }
            // After clearing, each caller sets invoiceType or invoiceSupporter again before
            // initView reads them.
            info.clear();
        }

    }

    /**
     * Appends four empty slots in the fixed order ("1",1), ("1",2), ("2",1), ("2",2), then swaps
     * in each cached entry with the same pair; a later duplicate wins. The cached objects
     * themselves are stored. initData's single initHttp call runs this once.
     */
    private void setInvoice(ArrayList<InvoiceInfo> invoiceCaches) {

        for (int i = 1; i <= 4; i++) {
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            if (i == 1) {
                invoiceInfo.invoiceType = "1";
                invoiceInfo.invoiceSupporter = 1;
            } else if (i == 2) {
                invoiceInfo.invoiceType = "1";
                invoiceInfo.invoiceSupporter = 2;
            } else if (i == 3) {
                invoiceInfo.invoiceType = "2";
                invoiceInfo.invoiceSupporter = 1;
            } else if (i == 4) {
                invoiceInfo.invoiceType = "2";
                invoiceInfo.invoiceSupporter = 2;
            }
            invoiceInfos.add(invoiceInfo);
        }


        for (int i = 0; i < invoiceCaches.size(); i++) {
            for (int j = 0; j < invoiceInfos.size(); j++) {
                int invoiceSupporter = invoiceInfos.get(j).invoiceSupporter;
                String invoiceType = invoiceInfos.get(j).invoiceType;
                if (invoiceCaches.get(i).invoiceType.equals(invoiceType) && invoiceCaches.get(i).invoiceSupporter == invoiceSupporter) {
                    invoiceInfos.set(j, invoiceCaches.get(i));
                }
            }

        }

    }

    /**
     * Does nothing for in-life hosts. setBounds is required because setCompoundDrawables draws
     * with the bounds already set.
     */
    private void setNoSupport(TextView tvSupport, TextView tvNoSupport) {
        if (!isInlife) {

            tvSupport.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.red));
            tvSupport.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.bt_frame_full));
            Drawable drawable = ContextCompat.getDrawable(activity, com.belromex.R.mipmap.selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSupport.setCompoundDrawables(drawable, null, null, null);

            tvNoSupport.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.ccccccc));
            tvNoSupport.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.bt_frame_nonsupport));
            Drawable drawable1 = ContextCompat.getDrawable(activity, com.belromex.R.mipmap.unselected_no_support);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tvNoSupport.setCompoundDrawables(drawable1, null, null, null);
        }

    }

    /**
     * Highlights tvNext when isCheck is true; false swaps the two, so setViewColor(false,
     * tv_need_fp, tv_inneed_fp) highlights tv_inneed_fp. In-life styling adds icons; the other
     * style changes only colour and background.
     */
    private void setViewColor(boolean isCheck, TextView tvNext, TextView tvPre) {

        if (!isCheck) {
            TextView views = tvNext;
            tvNext = tvPre;
            tvPre = views;
        }


        if (isInlife) {
            tvNext.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.life_red));
            tvNext.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.inlife_btn_frame_full));
            Drawable drawable = ContextCompat.getDrawable(activity, com.belromex.R.mipmap.inlife_order_invoice_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNext.setCompoundDrawables(drawable, null, null, null);


            tvPre.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.text_666));
            tvPre.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.bt_frame_dedede));
            Drawable drawable1 = ContextCompat.getDrawable(activity, com.belromex.R.mipmap.inlife_order_unselect);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tvPre.setCompoundDrawables(drawable1, null, null, null);
        } else {
            tvNext.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.red));
            tvNext.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.invoice_select));


            tvPre.setTextColor(ContextCompat.getColor(activity, com.belromex.R.color.text_666));
            tvPre.setBackground(ContextCompat.getDrawable(activity, com.belromex.R.drawable.invoice_unselect));
        }

    }

    /**
     * Personal invoices always pass. Company needs a title and a tax code; only the code's length
     * is tested, so 18 characters pass and 16 are rejected. The phone is optional but checked when
     * filled. Each failure shows a toast and returns false.
     */
    private boolean submit() {

        if ("2".equals(info.invoiceType)) {
            if (TextUtils.isEmpty(tv_company.getText().toString().trim())) {
                ToastUtil.getInstance().showToast("请输入发票抬头");
                return false;
            }

            if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                ToastUtil.getInstance().showToast("请输入纳税人识别码");
                return false;
            }

            int length = et_code.getText().toString().trim().length();
            if (length == 15 || length == 18 || length == 20) {
            } else {
                ToastUtil.getInstance().showToast("识别号只能15，18或20位数字或大写字母");
                return false;
            }

            if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                if (!StringUtils.isPhoneOrMobile(et_phone.getText().toString().trim())) {
                    ToastUtil.getInstance().showToast("电话号码格式错误");
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * The host type fixes both the layout and isInlife, which the rest of the fragment branches
     * on.
     */
    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = (KJActivity) getActivity();
        View view;
        if (activity instanceof SecondActivity) {
            isInlife = false;
            view = View.inflate(getActivity(), com.belromex.R.layout.fragment_invoice_information, null);
        } else {
            isInlife = true;
            view = View.inflate(getActivity(), com.belromex.R.layout.fragment_inlife_invoice, null);
        }
        return view;
    }

    /**
     * With an existing info, initView runs now without server data and again when initHttp
     * answers. With none, a fresh personal form starts with its body hidden.
     */
    @Override
    protected void initData() {
        super.initData();
        titleBar.setBarTitleText("发票信息");
        titleBar.setBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftImageClick(ImageView image) {
                back();
            }

        });
        isShanXi = activity.getIntent().getBooleanExtra("isShanXi", false);
        if (!isShanXi) {
            ll_address.setVisibility(View.GONE);
            ll_phone.setVisibility(View.GONE);
        }
        if (info == null) {
            ll_body.setVisibility(View.INVISIBLE);
            info = new InvoiceInfo();
            info.invoiceType = "1";
            if (isInlife) {
                setViewColor(false, tv_need_fp, tv_inneed_fp);
            }
        } else {
            initView();
        }
        if (!isInlife) {
            initHttp();
        }

        // Hides the keyboard on touch down; returning false lets the scroll view keep handling the
        // gesture.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SoftInputUtil.hideSoftInput(getContext(), v);
                }
                return false;
            }
        });
    }

    /**
     * The response fills the settings and slots, then initView reruns so the server defaults and
     * cached forms take effect.
     */
    public void initHttp() {
        ShopManager.getInstance().invoiceInformation(sellerAccountId, new HttpPostAdapterListener<InvoiceDataInfo>() {
            @Override
            public void onResult(int errorCode, HttpResult<InvoiceDataInfo> result) {
                invoiceDataInfo = result.getJsonResult().data;
                setInvoice(result.getJsonResult().data.invoiceCaches);
                initView();
            }
        });
    }

    /**
     * The email field shares the title watcher, so its 25-character warning also fires for email.
     */
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        tv_company.addTextChangedListener(invoiceHeadWatcher);
        et_address.addTextChangedListener(addressWatcher);
        if (activity instanceof SecondActivity) {
            et_email.addTextChangedListener(invoiceHeadWatcher);
        }
    }


    /**
     * Only warns; it fires on every change once the length reaches 25 and does not shorten the
     * text.
     */
    final TextWatcher invoiceHeadWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 25) {
                ToastUtil.getInstance().showToast("发票抬头最多25个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Same warning pattern for the address at 100 characters.
     */
    final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 100) {
                ToastUtil.getInstance().showToast("企业地址最多100个字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case com.belromex.R.id.tv_need_fp:
                info.isNeedInvoice = true;
                needFP();
                break;
            case com.belromex.R.id.tv_inneed_fp:
                info.isNeedInvoice = false;
                setViewColor(false, tv_need_fp, tv_inneed_fp);
                ll_body.setVisibility(View.INVISIBLE);
                break;
            // Order matters: setData saves the current form to its slot and clears info, the new
            // type is set, initView loads that type's slot and needFP fixes the title. Example:
            // personal electronic saves slot ("1",2), then loads ("2",2).
            case com.belromex.R.id.bottom_company:
                setData();
                info.invoiceType = "2";
                initView();
                needFP();
                break;
            case com.belromex.R.id.bottom_body:
                setData();
                info.invoiceType = "1";
                initView();
                needFP();
                break;
            // isSubmit is set before setData so info is not cleared and the callback gets the
            // entered values.
            case com.belromex.R.id.btn_ok:
                if (info.isNeedInvoice) {
                    if (!submit()) {
                        return;
                    }
                    isSubmit = true;
                    setData();

                    HashMap<String, String> map = new HashMap<>(8);
                    // Posted fields: supporter, type and title always; tax code, phone and address
                    // only for company.
                    int invoiceSupporter = isNeedPaper ? 1 : 2;
                    map.put("invoiceSupporter", String.valueOf(invoiceSupporter));
                    map.put("invoiceType", info.invoiceType);
                    map.put("invoice", info.invoice);
                    if ("2".equals(info.invoiceType)) {
                        map.put("taxCode", info.taxCode);
                        map.put("telephone", info.telephone);
                        map.put("companyAddress", info.companyAddress);
                    }
                    // Electronic only: receiverMobile is always sent, as an empty string when
                    // null; email only when present.
                    if (invoiceSupporter == 2) {
                        if (info.receiverMobile != null) {
                            map.put("receiverMobile", info.receiverMobile);
                        } else {
                            map.put("receiverMobile", "");
                        }
                        if (info.receiverEmail != null) {
                            map.put("receiverEmail", info.receiverEmail);
                        }
                    }
                    // The cache request's answer is not waited for; the callback and exit run at
                    // once.
                    ShopManager.getInstance().invoiceCache(map, new HttpPostAdapterListener() {
                        @Override
                        public void onOtherResult(HttpResult result) {
                            super.onOtherResult(result);
                        }

                        @Override
                        public void onResult(int errorCode, HttpResult result) {

                        }
                    });

                } else {
                    // No invoice wanted: the callback receives null.
                    info = null;
                }

                fragmentCallBack.onfragmentBack(info);
                back();
                break;
            case com.belromex.R.id.tv_paper_invoice://纸质发票
                // Blocked when the seller supports only electronic. setData runs before
                // isNeedPaper flips, so the form is saved under the old supporter.
                if(invoiceDataInfo != null && invoiceDataInfo.sellerInvoiceSupporter==2){
                    ToastUtil.getInstance().showToast("商家仅支持电子发票");
                    return;
                }
                setData();
                isNeedPaper = true;
                info.invoiceSupporter = 1;
                if (!isInlife) {
                    setViewColor(true, tv_paper_invoice, tv_electronic_invoice);
                }
                tv_setting.setVisibility(View.GONE);
                ll_email.setVisibility(View.GONE);
                ll_mobile.setVisibility(View.GONE);
                initView();
                needFP();
                break;
            case com.belromex.R.id.tv_electronic_invoice://电子发票
                // The mirror case: blocked when the seller supports only paper, with the same
                // save-before-flip order.
                if(invoiceDataInfo != null && invoiceDataInfo.sellerInvoiceSupporter==1){
                    ToastUtil.getInstance().showToast("商家仅支持纸质发票");
                    return;
                }
                setData();
                isNeedPaper = false;
                info.invoiceSupporter = 2;
                if (!isInlife) {
                    setViewColor(true, tv_electronic_invoice, tv_paper_invoice);
                }
                tv_setting.setVisibility(View.VISIBLE);
                ll_email.setVisibility(View.VISIBLE);
                ll_mobile.setVisibility(View.VISIBLE);
                initView();
                needFP();
                break;
        }
    }
}
