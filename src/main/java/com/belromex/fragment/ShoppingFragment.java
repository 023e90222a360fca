/*
 * Runs the cart screen. loadCart fetches the cart from ShopManager. showCart flattens each shop's
 * lines into the rows the adapter draws and keeps earlier checks by line id. showTotal recomputes
 * the sum, the select-all box and the button text after each change. Every row action calls the
 * server: quantity, SKU, money-off and delete. All but quantity then reload through loadCart; a
 * refused quantity puts the old number back. The groupPos and position values in the adapter's
 * callbacks are indexes into shoppingCartInfos and each group's allCartListInfo, so they stay
 * valid only until the next reload.
 */
package com.belromex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.activity.HomeActivity;
import com.belromex.activity.SecondActivity;
import com.belromex.adapter.CartExpandableListViewAdapter;
import com.belromex.bean.CartLineListInfo;
import com.belromex.bean.ShoppingCartInfo;
import com.belromex.data.CartListInfo;
import com.belromex.data.MoneyOffListInfo;
import com.belromex.data.ProductDetail;
import com.belromex.data.ShoppingCartDataInfo;
import com.belromex.data.Sku;
import com.belromex.listener.AfterSelectedListener;
import com.belromex.listener.OnClickListener;
import com.belromex.manager.ShopManager;
import com.belromex.tools.DataUtil;
import com.belromex.widget.ChooseCouponsListPopupWindow;
import com.belromex.widget.ShoppingSelectSizePopupWindow;
import com.belromex.widget.dialog.NumberChangeDialog;
import com.belromex.widget.photoview.ChooseFullListPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.http.impl.HttpPostListener;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.kymjs.kjframe.tools.ToastUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The mall cart (HomeActivity's cart tab, SecondActivity type 16): the buyer's goods by shop, with
 * a check box each, quantities, SKU and money-off choices, shop coupons, the total of what is
 * checked, settling (the order confirmation, type 3) and, in edit mode, deleting.
 */
public class ShoppingFragment extends SupportFragment {

    @BindView(id = R.id.tv_cart_back, click = true)
    private TextView tv_cart_back;
    @BindView(id = R.id.tv_cart_edit, click = true)
    private TextView tv_cart_edit;
    @BindView(id = R.id.elv_cart)
    private ExpandableListView elv_cart;
    @BindView(id = R.id.cbx_all, click = true)
    private CheckBox cbx_all;
    @BindView(id = R.id.tv_total_price)
    private TextView tv_total_price;
    @BindView(id = R.id.tv_settle, click = true)
    private TextView tv_settle;
    @BindView(id = R.id.ll_cart_bottom)
    private LinearLayout ll_cart_bottom;
    @BindView(id = R.id.ll_cart_empty)
    private LinearLayout ll_cart_empty;
    @BindView(id = R.id.tv_cart_go_shopping, click = true)
    private TextView tv_cart_go_shopping;

    private KJActivity activity;
    private CartExpandableListViewAdapter adapter;
    /**
     * One group per shop that has rows, plus a last group for invalid goods when there are any;
     * showCart clears it and fills it again on each load.
     */
    private final ArrayList<ShoppingCartInfo> shoppingCartInfos = new ArrayList<>();
    /** Edit mode: the bottom button deletes the checked goods instead of settling them. */
    private boolean isEdit = false;
    /**
     * When null, "go shopping" starts HomeActivity itself instead.
     */
    private OnClickListener onClickListener;

    /**
     * What the empty cart's "go shopping" does inside HomeActivity (back to its home tab).
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The cast needs a KJActivity host, which supplies showCustomDialog and showActivity.
        activity = (KJActivity) getActivity();
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Only the SecondActivity page has somewhere to go back to.
        tv_cart_back.setVisibility(activity instanceof SecondActivity ? View.VISIBLE : View.GONE);
        // Both selection callbacks only recompute the totals from the rows' current isChecked
        // values.
        adapter = new CartExpandableListViewAdapter(activity, shoppingCartInfos, new AfterSelectedListener() {
            @Override
            public void onSelectionChanged(int position) {
                showTotal();
            }
        }, cbx_all, 0, tv_total_price, new CartExpandableListViewAdapter.OnItemCheckBoxListener() {
            @Override
            public void onItemListener(int groupPosition) {
                showTotal();
            }
        }, new CartExpandableListViewAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(View view, int groupPos) {
                // A tap on tv_invalid deletes every line of that group; a tap on any other header
                // view opens that shop's coupons.
                if (view.getId() == R.id.tv_invalid) {
                    clearInvalid(groupPos);
                } else {
                    showCoupons(groupPos);
                }
            }
        }, new CartExpandableListViewAdapter.ArrowClickListener() {
            @Override
            public void onArrowClick(View view, int groupPos, int position, int type) {
                // position indexes the flattened rows from showCart, so a combo product row yields
                // that product's CartListInfo, whose cartLineId is the combo's line.
                CartListInfo cartInfo = shoppingCartInfos.get(groupPos).allCartListInfo.get(position);
                // Any arrow type other than ARROWSKU is treated as the money-off arrow.
                if (type == CartExpandableListViewAdapter.ARROWSKU) {
                    changeSku(cartInfo);
                } else {
                    chooseMoneyOff(cartInfo);
                }
            }
        });
        adapter.setNumberClickListener(new CartExpandableListViewAdapter.NumberClickListeners() {
            @Override
            public void onNumberClick(String cartId, int oldNumber, int newNumber, int groupPos, int position) {
                // Stepper changes are sent straight to the server; if the server refuses,
                // modifyNumber puts oldNumber back.
                modifyNumber(cartId, oldNumber, newNumber, groupPos, position);
            }

            @Override
            public void onNumberSelected(final String cartId, final int groupPos, final int position) {
                final CartListInfo cartInfo = shoppingCartInfos.get(groupPos).allCartListInfo.get(position);
                NumberChangeDialog dialog = new NumberChangeDialog(cartInfo, new NumberChangeDialog.OnBackOkClickListener() {
                    @Override
                    public void onBackListener(int number) {
                        // The new number is set on the rows first, so the list updates at once.
                        // Every row of the same combo gets it too, because those rows show a
                        // single line. For example, setting 3 on a combo shown as three product
                        // rows sets all three to 3. A plain row has comboNumber -1 and matches
                        // only itself.
                        int oldNumber = cartInfo.number;
                        if (number != oldNumber) {
                            for (CartListInfo info : shoppingCartInfos.get(groupPos).allCartListInfo) {
                                if (info == cartInfo || (cartInfo.comboNumber >= 0 && info.comboNumber == cartInfo.comboNumber)) {
                                    info.number = number;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            modifyNumber(cartId, oldNumber, number, groupPos, position);
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), "NumberChangeDialog");
            }
        });
        // No built-in group arrow is used; showCart expands every group, and the listener below
        // keeps them open.
        elv_cart.setGroupIndicator(null);
        elv_cart.setAdapter(adapter);
        // Groups stay open; a tap on a shop's header is the adapter's own.
        elv_cart.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group can never be collapsed.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadCart();
    }

    /**
     * Reloads the cart when the tab is shown again.
     */
    public void onReResume() {
        // adapter is null until initWidget has run, so an earlier call does nothing.
        if (adapter != null) {
            loadCart();
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_cart_back:
                fragmentBack(activity);
                break;
            case R.id.tv_cart_edit:
                // Edit mode changes only the bottom button's label and action; showTotal rewrites
                // the label.
                isEdit = !isEdit;
                tv_cart_edit.setText(isEdit ? "完成" : "编辑");
                showTotal();
                break;
            case R.id.cbx_all:
                // The box's new state is copied to every row outside the invalid group. Invalid
                // rows inside a shop may change too, but showTotal and checkedLineIds skip them.
                boolean checked = cbx_all.isChecked();
                for (ShoppingCartInfo shop : shoppingCartInfos) {
                    if (shop.sellerListInfo.isInvalid) {
                        continue;
                    }
                    for (CartListInfo info : shop.allCartListInfo) {
                        info.isChecked = checked;
                    }
                }
                adapter.notifyDataSetChanged();
                // showTotal sets the box again from the rows; if there are no valid goods, it is
                // cleared even after being ticked.
                showTotal();
                break;
            case R.id.tv_settle:
                if (isEdit) {
                    deleteChecked();
                } else {
                    settle();
                }
                break;
            case R.id.tv_cart_go_shopping:
                if (onClickListener != null) {
                    onClickListener.onClick(0, v);
                } else {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("go_main", "go_main");
                    // With CLEAR_TOP, an existing HomeActivity receives the intent and the
                    // activities above it are closed, instead of a new copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    private void loadCart() {
        // The dialog closes on every reply. On failure with a result, the server's message is
        // shown and the cart on screen stays as it was.
        activity.showCustomDialog(activity.getResources().getString(R.string.loading));
        ShopManager.getInstance().shopCart(new HttpPostListener<ShoppingCartDataInfo>() {
            @Override
            public void onResult(int statusCode, HttpResult<ShoppingCartDataInfo> result) {
                activity.dismissCustomDialog();
                if (statusCode == 200 && result != null && result.getData() != null) {
                    showCart(result.getData());
                } else if (result != null) {
                    ToastUtils.showMessage(activity, result.getMsg());
                }
            }
        });
    }

    /**
     * Lays the shops' goods out as the adapter's rows: each money-off group's goods in order (the
     * first of an activity's carries its header, the last one draws the group's bottom line), a
     * combo as its products one below the other (the first carries the combo header; all share
     * the combo's line, number and check), then the invalid goods as a last group. Checks kept
     * from before a reload stay.
     */
    private void showCart(ShoppingCartDataInfo data) {
        // Checks are remembered by cartLineId, because the reload brings new row objects. A line
        // checked before stays checked if it still exists, and all of a combo's rows follow their
        // shared line id.
        LinkedHashSet<Long> checkedLines = new LinkedHashSet<>();
        for (ShoppingCartInfo shop : shoppingCartInfos) {
            for (CartListInfo info : shop.allCartListInfo) {
                if (info.isChecked) {
                    checkedLines.add(info.cartLineId);
                }
            }
        }
        shoppingCartInfos.clear();
        // Counts combos across all shops, so each combo's rows get their own number: the first
        // combo 0, the next 1, and so on.
        int comboNumber = 0;
        for (ShoppingCartInfo shop : data.shoppingCartInfos) {
            for (CartLineListInfo line : shop.cartLineListInfos) {
                // first is the index where this money-off line's rows start in the shop's
                // flattened list.
                int first = shop.allCartListInfo.size();
                for (int i = 0; i < line.cartListInfos.size(); i++) {
                    CartListInfo info = line.cartListInfos.get(i);
                    info.activeId = line.activeId;
                    info.activeMessage = line.activeName;
                    info.isChecked = checkedLines.contains(info.cartLineId);
                    // A type 1 line with products becomes one row per product. Each row copies the
                    // line's id, number, stock, limit, validity, check and money-off choices, so
                    // callbacks and totals can treat it as the line. For example, a combo of 2
                    // products with number 3 gives two rows, each with number 3, and only the
                    // first has isComboDisplay set.
                    if (info.type == 1 && info.comboVOListInfos.size() > 0) {
                        for (int k = 0; k < info.comboVOListInfos.size(); k++) {
                            CartListInfo product = info.comboVOListInfos.get(k);
                            product.comboNumber = comboNumber;
                            product.isComboDisplay = k == 0;
                            product.cartLineId = info.cartLineId;
                            product.number = info.number;
                            product.stockNum = info.stockNum;
                            product.limitingNumber = info.limitingNumber;
                            product.invalid = info.invalid;
                            product.isChecked = info.isChecked;
                            product.moneyOffListInfos = info.moneyOffListInfos;
                            shop.allCartListInfo.add(product);
                        }
                        comboNumber++;
                    } else {
                        // -1 marks a row that is not part of any combo.
                        info.comboNumber = -1;
                        shop.allCartListInfo.add(info);
                    }
                }
                // If this line added no rows, the previous line's last row is marked again, which
                // has no further effect.
                if (shop.allCartListInfo.size() > 0) {
                    shop.allCartListInfo.get(shop.allCartListInfo.size() - 1).isBottomLine = true;
                }
                // The first row of a money-off activity's goods carries its header (the adapter's actPMap).
                if (line.activeId != 0 && shop.allCartListInfo.size() > first) {
                    shop.actPMap.put(first, (int) line.activeId);
                }
            }
            // Shops that end up with no rows are dropped, so group indexes count only shops that
            // have goods.
            if (shop.allCartListInfo.size() > 0) {
                shoppingCartInfos.add(shop);
            }
        }
        // Invalid goods go into one extra group with no shop data. Each one is forced invalid and
        // non-combo, so totals, checks and settling all skip it.
        if (data.invalidListInfo.size() > 0) {
            ShoppingCartInfo invalid = new ShoppingCartInfo();
            invalid.sellerListInfo.isInvalid = true;
            for (CartListInfo info : data.invalidListInfo) {
                info.invalid = true;
                info.comboNumber = -1;
                invalid.allCartListInfo.add(info);
            }
            shoppingCartInfos.add(invalid);
        }
        // From here on, the index pairs in callbacks refer to this new layout.
        adapter.updateItemData(shoppingCartInfos, 0);
        // Every group is opened after each load, since the group click listener never lets the
        // user open one.
        for (int i = 0; i < shoppingCartInfos.size(); i++) {
            elv_cart.expandGroup(i);
        }
        boolean empty = shoppingCartInfos.isEmpty();
        ll_cart_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        elv_cart.setVisibility(empty ? View.GONE : View.VISIBLE);
        ll_cart_bottom.setVisibility(empty ? View.GONE : View.VISIBLE);
        showTotal();
    }

    /**
     * Total of the checked valid goods (price × number), the all-checked box, the settle count.
     */
    private void showTotal() {
        double total = 0;
        int count = 0;
        boolean allChecked = true;
        boolean anyValid = false;
        for (ShoppingCartInfo shop : shoppingCartInfos) {
            for (CartListInfo info : shop.allCartListInfo) {
                // Invalid rows count neither toward the total nor against the all-checked box.
                if (info.invalid) {
                    continue;
                }
                anyValid = true;
                if (info.isChecked) {
                    // Each product row of a combo adds its own price × the combo's number, but the
                    // count grows only on the combo's first row. For example, product rows priced
                    // 10 and 5 with number 2 add 30 to the total and 2 to the count.
                    total += info.price * info.number;
                    if (info.comboNumber < 0 || info.isComboDisplay) {
                        count += info.number;
                    }
                } else {
                    allChecked = false;
                }
            }
        }
        // With no valid rows the box is left unchecked, even though allChecked is still true.
        cbx_all.setChecked(anyValid && allChecked);
        tv_total_price.setText("合计:¥" + StringUtils.formatPrice(total));
        tv_settle.setText(isEdit ? "删除" : "结算(" + count + ")");
    }

    /** The cart lines checked, each once (a combo's products share one line). */
    private ArrayList<String> checkedLineIds() {
        // Ids keep the order in which the checked rows first appear in the list.
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (ShoppingCartInfo shop : shoppingCartInfos) {
            for (CartListInfo info : shop.allCartListInfo) {
                if (info.isChecked && !info.invalid) {
                    ids.add(String.valueOf(info.cartLineId));
                }
            }
        }
        return new ArrayList<>(ids);
    }

    private void settle() {
        ArrayList<String> ids = checkedLineIds();
        // Nothing is opened when no valid row is checked.
        if (ids.isEmpty()) {
            ToastUtils.showMessage(activity, "请选择要结算的商品");
            return;
        }
        DataUtil.setCommodityId(0L);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        // The confirmation page receives the line ids joined by commas, for example "101,205".
        bundle.putString("itemSKuId", TextUtils.join(",", ids));
        activity.showActivity(activity, SecondActivity.class, bundle);
    }

    private void deleteChecked() {
        final ArrayList<String> ids = checkedLineIds();
        if (ids.isEmpty()) {
            ToastUtils.showMessage(activity, "请选择要删除的商品");
            return;
        }
        // Deletion starts at the first id and runs through the list in order.
        deleteLines(ids, 0);
    }

    /** Deletes the lines one after another, then reloads the cart. */
    private void deleteLines(final ArrayList<String> ids, final int index) {
        // Requests run one at a time: each success starts the next index, and the cart reloads
        // once after the last one. The first failure stops the chain; lines already deleted stay
        // deleted, and the reload shows what remains.
        if (index >= ids.size()) {
            loadCart();
            return;
        }
        ShopManager.getInstance().shopOperate(ids.get(index), new HttpPostListener() {
            @Override
            public void onResult(int statusCode, HttpResult result) {
                if (statusCode == 200) {
                    deleteLines(ids, index + 1);
                } else {
                    ToastUtils.showMessage(activity, result == null ? "删除失败" : result.getMsg());
                    loadCart();
                }
            }
        });
    }

    /**
     * Collects the line id of every row in the group at groupPos, valid or not, so the whole group
     * is deleted with one request per id.
     */
    private void clearInvalid(int groupPos) {
        ArrayList<String> ids = new ArrayList<>();
        for (CartListInfo info : shoppingCartInfos.get(groupPos).allCartListInfo) {
            ids.add(String.valueOf(info.cartLineId));
        }
        deleteLines(ids, 0);
    }

    /**
     * Saves a new quantity; if the server refuses it, the old one is shown again.
     */
    private void modifyNumber(String cartId, final int oldNumber, int newNumber, final int groupPos, final int position) {
        // On success only the totals are recomputed, from the numbers already on the rows.
        ShopManager.getInstance().shopModify(cartId, String.valueOf(newNumber), new HttpPostListener() {
            @Override
            public void onResult(int statusCode, HttpResult result) {
                if (statusCode == 200) {
                    showTotal();
                } else {
                    // The bounds check covers a cart that was reloaded into fewer groups or rows
                    // while the request was running.
                    if (groupPos < shoppingCartInfos.size() && position < shoppingCartInfos.get(groupPos).allCartListInfo.size()) {
                        CartListInfo row = shoppingCartInfos.get(groupPos).allCartListInfo.get(position);
                        for (CartListInfo info : shoppingCartInfos.get(groupPos).allCartListInfo) {
                            // The old number goes back on the row and on every row of the same
                            // combo, matching how the new number was applied.
                            if (info == row || (row.comboNumber >= 0 && info.comboNumber == row.comboNumber)) {
                                info.number = oldNumber;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        showTotal();
                    }
                    ToastUtils.showMessage(activity, result == null ? "修改失败" : result.getMsg());
                }
            }
        });
    }

    private void showCoupons(int groupPos) {
        // Lists the coupons that came with this shop's data in the last load, without making
        // another request.
        ChooseCouponsListPopupWindow popupWindow = new ChooseCouponsListPopupWindow(activity,
                shoppingCartInfos.get(groupPos).sellerListInfo.couponsListInfos, new ChooseCouponsListPopupWindow.PopupClick() {
            @Override
            public void clickResult(int position) {
            }
        }, 1);
        popupWindow.startAnim();
        popupWindow.showAtLocation(elv_cart, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Offers the product's other SKUs with the line's SKU and number preselected; the choice
     * replaces the line's SKU.
     */
    private void changeSku(final CartListInfo cartInfo) {
        ShopManager.getInstance().shopSku(String.valueOf(cartInfo.itemId), new HttpPostListener() {
            @Override
            public void onResult(int statusCode, HttpResult result) {
                // A failed status, a missing result or a reply without JSON stops here with a
                // message.
                if (statusCode != 200 || result == null || result.getJsonData() == null) {
                    ToastUtils.showMessage(activity, result == null ? "获取规格失败" : result.getMsg());
                    return;
                }
                // ProductDetail is built from the raw JSON of the SKU reply, so the size popup can
                // list this product's SKUs.
                ProductDetail detail = ProductDetail.getInfo().create(result.getJsonData());
                final ShoppingSelectSizePopupWindow popupWindow = new ShoppingSelectSizePopupWindow(activity,
                        new ShoppingSelectSizePopupWindow.PopupClick() {
                            @Override
                            public void clikResult(Sku sku, int productNum) {
                                // A null SKU means nothing was chosen, and the line is left as it
                                // is.
                                if (sku == null) {
                                    return;
                                }
                                // The cart reloads after either outcome, so the rows show what the
                                // server now holds.
                                ShopManager.getInstance().shopContrastSku(String.valueOf(cartInfo.cartLineId), String.valueOf(sku.id), productNum, new HttpPostListener() {
                                    @Override
                                    public void onResult(int statusCode, HttpResult result) {
                                        if (statusCode != 200) {
                                            ToastUtils.showMessage(activity, result == null ? "修改失败" : result.getMsg());
                                        }
                                        loadCart();
                                    }
                                });
                            }
                        }, null, detail);
                popupWindow.setCarSkuCode(cartInfo.propertyNames, cartInfo.number);
                popupWindow.show(elv_cart, 0);
            }
        });
    }

    /**
     * Lets the buyer pick which money-off activity a line takes part in; the cart is recomputed.
     */
    private void chooseMoneyOff(final CartListInfo cartInfo) {
        final ArrayList<MoneyOffListInfo> list = cartInfo.moneyOffListInfos;
        final ChooseFullListPopupWindow popupWindow = new ChooseFullListPopupWindow(activity, list,
                new ChooseFullListPopupWindow.PopupClick() {
                    @Override
                    public void clickResult(int position) {
                        // The body pairs the line with the chosen activity, for example
                        // {"cartLineId":101,"activeId":7}; if put throws, nothing is sent.
                        JSONObject body = new JSONObject();
                        try {
                            body.put("cartLineId", cartInfo.cartLineId);
                            body.put("activeId", list.get(position).activeId);
                        } catch (JSONException e) {
                            return;
                        }
                        ShopManager.getInstance().shopCartCheck(body.toString(), new HttpPostListener() {
                            @Override
                            public void onResult(int statusCode, HttpResult result) {
                                // A failure is shown only when a result came back, and the cart
                                // reloads in every case so the money-off groups are rebuilt.
                                if (statusCode != 200 && result != null) {
                                    ToastUtils.showMessage(activity, result.getMsg());
                                }
                                loadCart();
                            }
                        });
                    }
                }, 1);
        popupWindow.startAnim();
        popupWindow.showAtLocation(elv_cart, Gravity.BOTTOM, 0, 0);
    }
}
