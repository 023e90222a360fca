/*
 * Tests evaluating the goods of a bought order under Robolectric, checking the backend's
 * mallEvaluations list after each submit. toEvaluate clears the user's earlier evaluations and
 * opens the 待评价 list through SecondActivity. It then taps 评价 and returns the
 * CommitEvaluateActivity once the wanted goods are listed. rate sets RatingBars directly by id
 * name. The photo test answers the album's request with a chosen file path and follows it to the
 * stored upload. A separate test checks the tabs of the goods' evaluation page.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.activity.ProductEvaluateActivity;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Evaluating the goods of an order bought through the mall checkout and received, from
 * the 待评价 tab, one now and the other later, then reading them; a photo from the album with one;
 * the goods' evaluations page and its tab of those with pictures.
 */
public class EvaluateTest extends MallUserTest {

    /**
     * The rating is set on the bar itself, with no touch, so the page reads it as a user's rating.
     */
    private static void rate(View row, String bar, int stars) {
        ((RatingBar) row.findViewById(id(bar))).setRating(stars);
    }

    /** The evaluation of the received order (none of the user's before), from its 评价 in the 待评价 tab. */
    private CommitEvaluateActivity toEvaluate(String goods) {
        // Removing the user's evaluations makes each test's counts start at zero.
        user().remove("mallEvaluations");
        Bundle extras = new Bundle();
        extras.putInt("index", 4);
        SecondActivity toEvaluate = second(6, extras);
        pumpUntil(() -> shows(toEvaluate, "评价"), "the order to evaluate");
        tap(toEvaluate, "评价");
        CommitEvaluateActivity page = follow(toEvaluate, CommitEvaluateActivity.class);
        pumpUntil(() -> texts(view(page, "recycler_evaluate")).contains(goods), "the goods to evaluate");
        return page;
    }

    @Test
    public void evaluateOneItemThenTheRestAndSeeThem() {
        signIn();
        // The order's status is set to 4 before the list opens, so it is among those the 待评价 tab
        // lists.
        bought(1011, 2, 1031, 1).addProperty("status", 4);
        CommitEvaluateActivity page = toEvaluate("洗洁精");
        ViewGroup rows = view(page, "recycler_evaluate");

        // The page checks in a fixed order. First come the shop-wide bars in row 0,
        // ratingBar_delivery and ratingBar2, then at least one goods rated, then every goods given
        // text must also be rated.
        click(page, "tv_submit");
        assertEquals("请对\"发货速度\"评分", toast());
        rate(rows.getChildAt(0), "ratingBar_delivery", 5);
        rate(rows.getChildAt(0), "ratingBar2", 4);
        click(page, "tv_submit");
        assertEquals("请至少对一个商品评分", toast());
        View chips = row(rows, "原味薯片");
        ((EditText) chips.findViewById(id("edt_explain"))).setText("很脆");
        rate(chips, "ratingBar", 5);
        EditText other = row(rows, "洗洁精").findViewById(id("edt_explain"));
        other.setText("还没用");
        click(page, "tv_submit");
        assertEquals("请对所评价商品评分", toast());
        // With its text cleared, 洗洁精 is neither rated nor described, so only 原味薯片 is sent and the
        // page reports a partial success.
        other.setText("");
        click(page, "tv_submit");
        pumpUntil(() -> "部分商品评价成功".equals(toast()), "the partial evaluation");
        JsonObject first = list("mallEvaluations").get(0).getAsJsonObject();
        assertEquals("很脆", first.get("content").getAsString());
        assertEquals(5, first.get("deliveryLevel").getAsInt());
        // Goods already evaluated leave the list, and the rest stay to be evaluated later.
        pumpUntil(() -> !texts(rows).contains("原味薯片") && texts(rows).contains("洗洁精"), "the rest to evaluate");

        rate(row(rows, "洗洁精"), "ratingBar", 3);
        click(page, "tv_submit");
        // Once the last goods is evaluated, submit moves on to OrderEvaluateActivity.
        OrderEvaluateActivity seen = follow(page, OrderEvaluateActivity.class);
        assertEquals(2, list("mallEvaluations").size());
        // The second evaluation repeats delivery level 5 without the bar being set again. The
        // shop-wide ratings are therefore kept from the first submit.
        assertEquals(5, list("mallEvaluations").get(1).getAsJsonObject().get("deliveryLevel").getAsInt());
        pumpUntil(() -> texts(view(seen, "rc_evaluate")).contains("洗洁精"), "the evaluations");
        assertTrue(texts(view(seen, "rc_evaluate")).contains("很脆"));
    }

    @Test
    public void theWithPicturesTabIsTheOneOfEvaluationsWithPictures() {
        // The goods' evaluations page is opened without signing in.
        ProductEvaluateActivity page = open(ProductEvaluateActivity.class);
        ViewPager pager = view(page, "view_pager");
        tapText(page.getWindow().getDecorView(), "有图");
        pumpUntil(() -> pager.getCurrentItem() == 1, "the 有图 tab");
        // The tabs' fragments are taken from the pager's adapter, so the views of both tabs can be
        // compared.
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        assertTrue(texts(tabs.getItem(0).getView()).contains("描述相符"));
        // as on the goods' page, the tab of evaluations with pictures shows no match score
        assertFalse(texts(tabs.getItem(1).getView()).contains("描述相符"));
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedWithTheEvaluation() throws Exception {
        signIn();
        bought(1011, 1).addProperty("status", 4);
        // Granting storage, media and camera permissions lets the album choice start without a
        // permission request.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommitEvaluateActivity page = toEvaluate("原味薯片");
        ViewGroup rows = view(page, "recycler_evaluate");
        View row = row(rows, "原味薯片");
        click(row, "jia");
        tap(page, page.getString(com.belromex.R.string.mobile_album));
        // The album is a started activity awaiting a result. Its intent is captured so that the
        // result can be sent back to the page.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        String photo = PicturesTest.picture(context().getCacheDir(), "chips.png", Color.RED);
        // The result carries one local file path under imageUrlList, the album's answer for a
        // single photo.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageUrlList", new ArrayList<>(Collections.singletonList(photo))));
        ViewGroup photos = row.findViewById(id("recycler_item_images"));
        // The upload is over when the row has one thumbnail and its progress bar is hidden. 上传失败
        // must not appear on it.
        pumpUntil(() -> photos.getChildCount() == 1 && !photos.getChildAt(0).findViewById(id("progressbar")).isShown(),
                "the photo uploaded");
        assertFalse(texts(photos).contains("上传失败"));

        rate(rows.getChildAt(0), "ratingBar_delivery", 5);
        rate(rows.getChildAt(0), "ratingBar2", 5);
        rate(row, "ratingBar", 5);
        click(page, "tv_submit");
        pumpUntil(() -> list("mallEvaluations").size() == 1, "the evaluation");
        String path = list("mallEvaluations").get(0).getAsJsonObject().getAsJsonArray("pictures").get(0).getAsString();
        // The picture path saved with the evaluation must be a key in the backend's uploads, so it
        // names the uploaded file itself.
        assertTrue(path, backend.state().part("uploads", java.util.HashMap::new).containsKey(path));
        OrderEvaluateActivity seen = follow(page, OrderEvaluateActivity.class); // 已评价, the photo fetched from its path
        // The evaluation list fetches the photo from that path. It is loaded once exactly one
        // shown image holds a bitmap.
        pumpUntil(() -> shown(view(seen, "rc_evaluate"), v -> v.getId() == id("image")
                && ((ImageView) v).getDrawable() instanceof BitmapDrawable).size() == 1, "the photo");
    }
}
