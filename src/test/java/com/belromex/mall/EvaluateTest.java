package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belromex.activity.CommitEvaluateActivity;
import com.belromex.activity.OrderEvaluateActivity;
import com.belromex.activity.SecondActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Job I2: evaluating the goods of an order bought through the mall checkout and received, from
 * the 待评价 tab, one now and the other later, then reading them.
 */
public class EvaluateTest extends MallUserTest {

    private static void rate(View row, String bar, int stars) {
        ((RatingBar) row.findViewById(id(bar))).setRating(stars);
    }

    @Test
    public void evaluateOneItemThenTheRestAndSeeThem() {
        signIn();
        bought(1011, 2, 1031, 1).addProperty("status", 4);
        Bundle extras = new Bundle();
        extras.putInt("index", 4);
        SecondActivity toEvaluate = second(6, extras);
        pumpUntil(() -> shows(toEvaluate, "评价"), "the order to evaluate");
        tap(toEvaluate, "评价");
        CommitEvaluateActivity page = follow(toEvaluate, CommitEvaluateActivity.class);
        ViewGroup rows = view(page, "recycler_evaluate");
        pumpUntil(() -> texts(rows).contains("洗洁精"), "the goods to evaluate");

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
        other.setText("");
        click(page, "tv_submit");
        pumpUntil(() -> "部分商品评价成功".equals(toast()), "the partial evaluation");
        JsonObject first = list("mallEvaluations").get(0).getAsJsonObject();
        assertEquals("很脆", first.get("content").getAsString());
        assertEquals(5, first.get("deliveryLevel").getAsInt());
        pumpUntil(() -> !texts(rows).contains("原味薯片") && texts(rows).contains("洗洁精"), "the rest to evaluate");

        rate(row(rows, "洗洁精"), "ratingBar", 3);
        click(page, "tv_submit");
        OrderEvaluateActivity seen = follow(page, OrderEvaluateActivity.class);
        assertEquals(2, list("mallEvaluations").size());
        assertEquals(5, list("mallEvaluations").get(1).getAsJsonObject().get("deliveryLevel").getAsInt());
        pumpUntil(() -> texts(view(seen, "rc_evaluate")).contains("洗洁精"), "the evaluations");
        assertTrue(texts(view(seen, "rc_evaluate")).contains("很脆"));
    }
}
