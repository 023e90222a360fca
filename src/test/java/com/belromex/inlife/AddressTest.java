/*
 * Exercises the address screens against the backend's stored user. address(...) adds records, and
 * each test checks both the list on screen and the user's "addresses" array read through
 * State.list. An address with its accountId removed stands for one no shop serves, and the home
 * chooser and the order confirmation split addresses on that. Adding goes through
 * InLifePlusAddressActivity, whose map result is faked with receiveResult using result code 4321
 * and an AddressListModel under addressObject. The map tests turn the GPS provider off through the
 * LocationManager shadow, so the map asks for a city and offers the cities with a shop.
 */
package com.belromex.inlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.inlife.activity.InLifeAddressEditorActivity;
import com.belromex.inlife.activity.InLifeConfirmOrderAddressActivity;
import com.belromex.inlife.activity.InLifeOrderActivity;
import com.belromex.inlife.activity.InLifeAddressManagerActivity;
import com.belromex.inlife.activity.InLifeMainChooseAddressActivity;
import com.belromex.inlife.activity.InLifeOnMapChooseAddressActivity;
import com.belromex.inlife.activity.InLifePlusAddressActivity;
import com.belromex.inlife.model.AddressListInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import backend.State;

/**
 * The delivery addresses — the list the "mine" tab opens, deleting, adding one through
 * the place the map hands back, editing, a place no shop serves, and the saved addresses the
 * home address bar offers.
 */
public class AddressTest extends ShopTest {

    /**
     * The user's stored address array, used to check what the screens have saved.
     */
    private static JsonArray addresses() {
        return State.list(user(), "addresses");
    }

    /**
     * Opens the manager and waits until its list adapter has exactly the given number of rows, 0
     * included.
     */
    private InLifeAddressManagerActivity manager(int rows) {
        InLifeAddressManagerActivity manager = open(InLifeAddressManagerActivity.class);
        ListView list = view(manager, "inLife_list");
        pumpUntil(() -> list.getAdapter().getCount() == rows, rows + " addresses");
        return manager;
    }

    /** The place the map chooser hands back (result 4321, "addressObject") for a picked point. */
    private static Intent mapPick(String latitude, String longitude) {
        // Only the coordinates differ between calls. 39.902/116.402 is saved with SHOP, while
        // 31.23/121.47 is refused.
        AddressListInfo.AddressListModel place = new AddressListInfo.AddressListModel();
        place.setProvince("北京市");
        place.setCity("北京市");
        place.setCityCode("010");
        place.setArea("东城区");
        place.setPoiName("示例大厦");
        place.setAddress("示例路 2 号");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return new Intent().putExtra("addressObject", place);
    }

    private InLifePlusAddressActivity addAt(InLifeAddressManagerActivity manager, String latitude, String longitude) {
        startedBy(manager);
        click(manager, "layout_address_add");
        InLifePlusAddressActivity plus = follow(manager, InLifePlusAddressActivity.class);
        click(plus, "lySelectAddress");
        // The select tap must start the map chooser; its result is then delivered by hand instead
        // of running the map.
        Intent map = shadowOf(plus).getNextStartedActivity();
        assertEquals(InLifeOnMapChooseAddressActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(plus).receiveResult(map, 4321, mapPick(latitude, longitude));
        ((EditText) view(plus, "et_receive_people")).setText("李四");
        ((EditText) view(plus, "et_phone")).setText("13900000003");
        return plus;
    }

    @Test
    public void theListShowsTheAddressesAndDeletesOne() {
        address("张三");
        address("王五");
        InLifeAddressManagerActivity manager = manager(2);
        ListView list = view(manager, "inLife_list");
        assertTrue(texts(list), texts(list).contains("张三") && texts(list).contains("王五"));
        click(rows(list).get(0), "tv_del");
        // Deleting goes through a confirmation dialog before the backend removes the first row.
        click(dialog().getWindow().getDecorView(), "tv_dialog_ok");
        pumpUntil(() -> list.getAdapter().getCount() == 1, "the list after deleting");
        assertEquals(1, addresses().size());
        // The remaining record is the second address added.
        assertEquals("王五", State.str(addresses().get(0).getAsJsonObject(), "consignee"));
        assertEquals("删除成功", toast());
    }

    @Test
    public void anAddressAddedAtAMapPlaceIsSavedWithItsShop() {
        InLifeAddressManagerActivity manager = manager(0);
        pumpUntil(() -> view(manager, "empty_address_list_layout").isShown(), "the empty list");
        InLifePlusAddressActivity plus = addAt(manager, "39.902", "116.402");
        click(plus, "tv_saveAddress");
        // Without a door number nothing is saved and a toast asks for one.
        assertEquals("请填写门牌号", toast());
        assertEquals(0, addresses().size());

        ((EditText) view(plus, "et_door_number")).setText("1号楼");
        click(plus, "tv_saveAddress");
        pumpUntil(plus::isFinishing, "the saved address");
        JsonObject saved = addresses().get(0).getAsJsonObject();
        assertEquals("李四", State.str(saved, "consignee"));
        // The saved address takes the serving shop's id as sellerAccountId, and the screen closes
        // with result 4321.
        assertEquals(SHOP, State.str(saved, "sellerAccountId"));
        assertEquals(4321, shadowOf(plus).getResultCode());

        // The manager receives the plus screen's own result code and intent, as it would when that
        // screen finishes, and then reloads to one row.
        shadowOf(manager).receiveResult(new Intent(context(), InLifePlusAddressActivity.class),
                shadowOf(plus).getResultCode(), shadowOf(plus).getResultIntent());
        ListView list = view(manager, "inLife_list");
        pumpUntil(() -> list.getAdapter().getCount() == 1, "the new address in the list");
        assertTrue(texts(list).contains("李四"));
    }

    @Test
    public void aPlaceNoShopServesIsRefused() {
        InLifePlusAddressActivity plus = addAt(manager(0), "31.23", "121.47");
        ((EditText) view(plus, "et_door_number")).setText("1号楼");
        click(plus, "tv_saveAddress");
        // At these coordinates the save is refused with the out-of-range toast, nothing is stored
        // and the screen stays open.
        pumpUntil(() -> "该地址不在配送范围内".equals(toast()), "the refusal: " + toast());
        assertEquals(0, addresses().size());
        assertTrue(!plus.isFinishing());
    }

    @Test
    public void editingChangesTheSavedAddress() {
        JsonObject a = address("张三");
        InLifeAddressManagerActivity manager = manager(1);
        startedBy(manager);
        click(rows(view(manager, "inLife_list")).get(0), "tv_edit");
        InLifeAddressEditorActivity editor = follow(manager, InLifeAddressEditorActivity.class);
        assertEquals("张三", ((EditText) view(editor, "et_name")).getText().toString());
        ((EditText) view(editor, "et_name")).setText("张三丰");
        click(editor, "tv_saveAddress");
        pumpUntil(editor::isFinishing, "the edited address");
        assertEquals(1, addresses().size());
        JsonObject saved = addresses().get(0).getAsJsonObject();
        // Editing keeps the address id and changes the consignee in place, so there is still a
        // single record.
        assertEquals(State.str(a, "id"), State.str(saved, "id"));
        assertEquals("张三丰", State.str(saved, "consignee"));
    }

    @Test
    public void theHomeAddressBarOffersTheSavedAddressesAShopServes() {
        address("张三");
        // With its accountId removed this address is left out of the chooser, so only one row
        // remains.
        address("王五").remove("accountId");
        InLifeMainChooseAddressActivity choose = open(InLifeMainChooseAddressActivity.class);
        ListView list = view(choose, "support_address_listView");
        pumpUntil(() -> list.getAdapter().getCount() == 1, "the saved address");
        View row = rows(list).get(0);
        list.performItemClick(row, 0, 0);
        pump(200);
        assertTrue(choose.isFinishing());
        // Picking a row finishes the chooser with 4321 and returns the chosen model, with its shop
        // id, under addressObject.
        assertEquals(4321, shadowOf(choose).getResultCode());
        AddressListInfo.AddressListModel picked = (AddressListInfo.AddressListModel)
                shadowOf(choose).getResultIntent().getSerializableExtra("addressObject");
        assertEquals("张三", picked.getConsignee());
        assertEquals(SHOP, picked.getSellerAccountId());
    }

    @Test
    public void theOrderIsSentToAServedAddressChosenOnTheConfirmation() {
        address("王五").remove("accountId");
        address("张三");
        JsonObject water = putInCart("1021", 1);
        InLifeOrderActivity order = confirm("0", water);
        // The order starts with the first stored address, 王五, even though no shop serves it.
        assertTrue(text(order, "tv_name").contains("王五"));
        startedBy(order);
        click(order, "rl_address");
        InLifeConfirmOrderAddressActivity choose = follow(order, InLifeConfirmOrderAddressActivity.class);
        ListView served = view(choose, "support_address");
        ListView notServed = view(choose, "no_support_address");
        // The chooser splits the two addresses into a served list and a not-served list.
        pumpUntil(() -> served.getAdapter().getCount() == 1 && notServed.getAdapter().getCount() == 1, "the two lists");
        notServed.performItemClick(rows(notServed).get(0), 0, 0);
        // A not-served row only gives a toast and leaves the order's address unchanged. Picking a
        // served row closes the chooser and updates the order.
        assertEquals("此地址不再配送范围内", toast());
        served.performItemClick(rows(served).get(0), 0, 0);
        pumpUntil(() -> text(order, "tv_name").contains("张三"), "the chosen address on the order");
        assertTrue(choose.isFinishing());
    }

    @Test
    public void anAddressNoShopServesOpensTheEditorFromTheConfirmation() {
        address("王五").remove("accountId");
        address("张三");
        JsonObject water = putInCart("1021", 1);
        InLifeOrderActivity order = confirm("0", water);
        startedBy(order);
        click(order, "rl_address");
        InLifeConfirmOrderAddressActivity choose = follow(order, InLifeConfirmOrderAddressActivity.class);
        ListView notServed = view(choose, "no_support_address");
        pumpUntil(() -> notServed.getAdapter().getCount() == 1, "the address no shop serves");
        // The edit2 button of a not-served row opens the editor filled in with that address.
        click(rows(notServed).get(0), "edit2");
        InLifeAddressEditorActivity editor = follow(choose, InLifeAddressEditorActivity.class);
        assertEquals("王五", ((EditText) view(editor, "et_name")).getText().toString());
    }

    @Test
    public void withLocationOffASearchWordTypedBeforeACityIsChosenKeepsTheMapOpen() {
        InLifeOnMapChooseAddressActivity map = mapWithLocationOff();
        ((EditText) view(map, "et_input_keyword")).setText("示例大厦");
        // Typing a keyword before any city is chosen must not finish the map.
        pump(300);
        assertTrue(!map.isFinishing());
    }

    /** The map opened with location off, its city dialog confirmed and the cities with a shop loaded. */
    private InLifeOnMapChooseAddressActivity mapWithLocationOff() {
        // GPS is turned off before the map opens, so the map shows the location-off city dialog.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InLifeOnMapChooseAddressActivity map = open(InLifeOnMapChooseAddressActivity.class);
        click(dialog().getWindow().getDecorView(), "tvConfirm");
        pumpUntil(() -> !map.getCityNames().isEmpty(), "the cities with a shop");
        return map;
    }

    @Test
    public void withLocationOffTheMapOffersTheCitiesWithAShop() {
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InLifeOnMapChooseAddressActivity map = open(InLifeOnMapChooseAddressActivity.class);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("定位服务关闭,请手动选择城市"));
        click(dialog().getWindow().getDecorView(), "tvConfirm");
        pumpUntil(() -> !map.getCityNames().isEmpty(), "the cities with a shop");

        click(map, "iv_choose_city");
        ListView cities = window("support_address").findViewById(id("support_address"));
        // Row 0 is a header, so the cities are rows 1 and 2.
        assertEquals("a head and the two cities", 3, cities.getAdapter().getCount());
        // Picking row 1 sets tv_city and then loads that city's nearest shop.
        cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 0);
        pump(300);
        assertEquals("北京市", ((android.widget.TextView) view(map, "tv_city")).getText().toString());
        pumpUntil(() -> map.getNearestStoreInfo() != null, "the city's shop");
        assertEquals(SHOP, map.getNearestStoreInfo().getSellerAccountId());
    }

    @Test
    public void theCityPickedFromTheListIsMarkedWhenTheListOpensAgain() {
        InLifeOnMapChooseAddressActivity map = mapWithLocationOff();

        click(map, "iv_choose_city");
        ListView cities = window("support_address").findViewById(id("support_address"));
        // Row 2 is the other city with a shop.
        cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 0);
        pump(300);
        assertEquals("西安市", ((TextView) view(map, "tv_city")).getText().toString());

        click(map, "iv_choose_city");
        ListView again = window("support_address").findViewById(id("support_address"));
        TextView beijing = again.getAdapter().getView(1, null, again).findViewById(id("tv_city"));
        TextView xian = again.getAdapter().getView(2, null, again).findViewById(id("tv_city"));
        assertEquals("西安市", xian.getText().toString());
        // On reopening, the picked city is drawn in red and the other city in #333333.
        assertEquals("the picked city", Color.RED, xian.getCurrentTextColor());
        assertEquals("the other city", Color.parseColor("#333333"), beijing.getCurrentTextColor());
    }
}
