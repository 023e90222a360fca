package com.belromex.mall;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belromex.activity.UrlActivity;
import com.belromex.testing.AppTest;
import com.belromex.tools.AndroidJavaScript;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;

import backend.State;

/**
 * What the mall tests share: a web page of the InLife app (UrlActivity) whose "injs" bridge opens
 * the mall screens, and the signed-in user as the stand-in keeps him.
 */
abstract class MallTest extends AppTest {

    /** Each test starts with the user's mall lists empty (the stand-in lives as long as the class). */
    @Before
    public void emptyUserLists() {
        for (String list : new String[]{"mallCart", "redBags", "favoriteShops", "mallSearchTerms"}) {
            user().add(list, new JsonArray());
        }
    }

    /** A web page shown in UrlActivity, as the InLife banners open it, and its bridge. */
    protected AndroidJavaScript page(UrlActivity[] opened) {
        Intent intent = new Intent(context(), UrlActivity.class).putExtra("url", backend.baseUrl() + "h5/mall.html");
        UrlActivity web = open(UrlActivity.class, intent);
        opened[0] = web;
        Object bridge = shadowOf((android.webkit.WebView) view(web, "proWebView")).getJavascriptInterface("injs");
        assertNotNull("the page has the injs bridge", bridge);
        return (AndroidJavaScript) bridge;
    }

    /** The screen the web page's bridge call opens, of the expected type. */
    protected <T extends Activity> T fromPage(java.util.function.Consumer<AndroidJavaScript> call, Class<T> expected) {
        UrlActivity[] web = new UrlActivity[1];
        AndroidJavaScript bridge = page(web);
        call.accept(bridge);
        return follow(web[0], expected);
    }

    /** The seeded user as the stand-in keeps him. */
    protected static JsonObject user() {
        return backend.state().users.get(1001L);
    }

    protected static JsonArray userList(String name) {
        return State.list(user(), name);
    }

    /** The first shown view under root with the id (any when null) and the text (any when null). */
    protected static View find(View root, String idName, String text) {
        if ((idName == null || root.getId() == id(idName)) && root.isShown() && (text == null
                || root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), idName, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
