package com.belromex.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.belromex.activity.SecondActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/**
 * What part I's tests share: the mall's screens hosted by SecondActivity, the seeded user's state,
 * a tall screen so that lists lay out all their rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class MallTest extends AppTest {

    /** SecondActivity with the given type and extras, as MyFragment's showActivity opens it. */
    protected SecondActivity second(int type, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putInt("type", type);
        Intent intent = new Intent(context(), SecondActivity.class).putExtras(bundle);
        return open(SecondActivity.class, intent);
    }

    /** The seeded user as the stand-in keeps him. */
    protected static JsonObject user() {
        return backend.state().userByName(MOBILE);
    }

    protected static JsonArray list(String name) {
        return State.list(user(), name);
    }

    /** The row of the list (a ListView or RecyclerView) that shows the text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Clicks the view of the given id name inside the row and lets the click's work run. */
    protected static void click(View row, String idName) {
        View v = row.findViewById(id(idName));
        if (v == null || !v.performClick()) {
            throw new AssertionError(idName + " takes no click in " + texts(row));
        }
        pump(200);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
