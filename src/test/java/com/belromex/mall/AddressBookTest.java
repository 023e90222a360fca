/*
 * Drives the address book screen through Robolectric against the backend state exposed by the base
 * class. Each test signs in, clears the user's stored addresses and seeds new ones built by
 * address. It then opens SecondActivity and works its rows and buttons, checking both the screen
 * text and the stored JSON. The first test covers setting a default, deleting through the
 * confirmation dialog, and what the add button starts. The other two open the editor from a row's
 * edit button and check that a save keeps the place fields, whether they were already stored or
 * came back from the map picker as an activity result.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.belromex.activity.AddressEditorActivity;
import com.belromex.activity.OnMapChooseAddressActivity;
import com.belromex.activity.PlusAddressActivity;
import com.belromex.inlife.model.AddressListInfo;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.kymjs.kjframe.pulltorefresh.PullToRefreshListView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The address book ST(8) as the mall's "my" page opens it: list, default, delete, add, edit. */
public class AddressBookTest extends MallUserTest {

    /**
     * Builds one seeded address as the backend stores it. Only id and consignee vary, so tests
     * tell rows apart by consignee text and match saved records by id.
     */
    private static JsonObject address(long id, String consignee) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", "13900000002");
        a.addProperty("province", "北京市");
        a.addProperty("city", "北京市");
        a.addProperty("area", "东城区");
        a.addProperty("address", "示例路 2 号");
        return a;
    }

    @Test
    public void listSetDefaultAndDelete() {
        signIn();
        // Removing any stored addresses first leaves only the two added next, which the size of 1
        // asserted after the delete relies on.
        user().remove("addresses");
        list("addresses").add(address(7001, "张三"));
        list("addresses").add(address(7002, "李四"));
        SecondActivity book = fromMine("收货地址", SecondActivity.class);
        ListView listView = ((PullToRefreshListView) view(book, "list")).getRefreshableView();
        // Rows are looked up by their text, so nothing is clicked until the second consignee
        // appears somewhere in the window.
        pumpUntil(() -> texts(book.getWindow().getDecorView()).contains("李四"), "the addresses");

        // The radio button in the second row makes 7002 the default; the assertion below reads
        // defaultAddressId back from the stored user, not from the screen.
        click(row(listView, "李四"), "rb_check");
        pumpUntil(() -> "设置成功".equals(toast()), "the default set");
        assertEquals(7002, user().get("defaultAddressId").getAsLong());

        click(row(listView, "张三"), "btn_del");
        // Delete goes through a confirmation dialog, so the tap on its OK view is what leads to
        // the success toast awaited next.
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_dialog_ok")));
        pumpUntil(() -> "删除成功".equals(toast()), "the deletion");
        assertEquals(1, list("addresses").size());
        assertEquals("李四", list("addresses").get(0).getAsJsonObject().get("consignee").getAsString());
        // The store already holds one address, but the list view can redraw later, so a short pump
        // comes before checking that the first consignee has left the screen.
        pump(100);
        assertTrue(!texts(book.getWindow().getDecorView()).contains("张三"));

        // The add button is only checked for the activity it starts; PlusAddressActivity itself is
        // not driven.
        click(book, "layout_address_add");
        assertEquals(PlusAddressActivity.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editAnAddressKeepsThePlaceItHas() {
        signIn();
        user().remove("addresses");
        JsonObject held = address(7004, "赵六");
        // These place fields are what the editor must carry through a save even though only the
        // consignee is edited.
        held.addProperty("poiName", "示例小区");
        held.addProperty("doorNumber", "3 单元 101");
        held.addProperty("cityCode", "010");
        held.addProperty("latitude", "39.901");
        held.addProperty("longitude", "116.401");
        list("addresses").add(held);
        Bundle extras = new Bundle();
        extras.putInt("from_my", 1);
        // Opens SecondActivity directly with 8 and from_my set to 1, instead of clicking through
        // the mine page.
        SecondActivity book = second(8, extras);
        ListView listView = ((PullToRefreshListView) view(book, "list")).getRefreshableView();
        pumpUntil(() -> texts(listView).contains("赵六"), "the address");
        click(row(listView, "赵六"), "btn_edit");
        AddressEditorActivity editor = follow(book, AddressEditorActivity.class);
        // The address line is province, city, area and poiName joined without separators: 北京市 +
        // 北京市 + 东城区 + 示例小区.
        assertEquals("北京市北京市东城区示例小区", this.<android.widget.TextView>view(editor, "tv_pickupGoods_address").getText().toString());

        ((EditText) view(editor, "et_receive_people")).setText("赵六七");
        click(editor, "layout_address_save");
        pumpUntil(() -> "赵六七".equals(list("addresses").get(0).getAsJsonObject().get("consignee").getAsString()), "the edit saved");
        // Only the consignee was changed, so poiName still being 示例小区 after the save shows the
        // held place was sent back with it.
        assertEquals("示例小区", list("addresses").get(0).getAsJsonObject().get("poiName").getAsString());
    }

    @Test
    public void editAnAddressWithAPlacePickedOnTheMap() {
        signIn();
        user().remove("addresses");
        // This address has no place fields, so any poiName after the save can only come from the
        // map result.
        list("addresses").add(address(7003, "王五"));
        Bundle extras = new Bundle();
        extras.putInt("from_my", 1);
        SecondActivity book = second(8, extras);
        ListView listView = ((PullToRefreshListView) view(book, "list")).getRefreshableView();
        pumpUntil(() -> texts(listView).contains("王五"), "the address");
        click(row(listView, "王五"), "btn_edit");
        AddressEditorActivity editor = follow(book, AddressEditorActivity.class);
        assertEquals("王五", ((EditText) view(editor, "et_receive_people")).getText().toString());

        ((EditText) view(editor, "et_receive_people")).setText("王五六");
        ((EditText) view(editor, "et_door_number")).setText("3 单元 101");
        click(editor, "lySelectAddress");
        // Choosing a place starts the map picker for a result. The picker is then opened with that
        // same intent to check that tapping its current-location row and then cancel finishes it.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(OnMapChooseAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
        OnMapChooseAddressActivity map = open(OnMapChooseAddressActivity.class, pick.intent);
        tap(view(map, "rlCurrentLocation"));
        tapText(map.getWindow().getDecorView(), "取消");
        assertTrue(map.isFinishing());
        // The picker's reply is built by hand as an AddressListModel under the addressObject
        // extra. It is delivered to the editor through receiveResult on the intent the editor
        // started.
        AddressListInfo.AddressListModel place = new AddressListInfo.AddressListModel();
        place.setProvince("北京市");
        place.setCity("北京市");
        place.setArea("东城区");
        place.setPoiName("示例小区");
        place.setCityCode("010");
        place.setLatitude("39.901");
        place.setLongitude("116.401");
        shadowOf(editor).receiveResult(pick.intent, 4321, new Intent().putExtra("addressObject", place));
        assertTrue(texts(editor.getWindow().getDecorView()).contains("北京市北京市东城区示例小区"));

        click(editor, "layout_address_save");
        pumpUntil(() -> "王五六".equals(list("addresses").get(0).getAsJsonObject().get("consignee").getAsString()), "the edit saved");
        JsonObject saved = list("addresses").get(0).getAsJsonObject();
        // The id is still 7003 and the list still holds one entry, so the save updated the
        // existing address rather than adding one.
        assertEquals("7003", saved.get("id").getAsString());
        assertEquals("示例小区", saved.get("poiName").getAsString());
        assertEquals(1, list("addresses").size());
    }
}
