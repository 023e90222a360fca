package com.belromex.mall;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belromex.activity.UrlActivity;
import com.belromex.testing.AppTest;
import com.belromex.tools.AndroidJavaScript;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;

import java.util.List;
import java.util.function.Consumer;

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

    /**
     * The screen a call of the "injs" bridge opens from a web page of UrlActivity (as the InLife
     * banners open it), of the expected type.
     */
    protected <T extends Activity> T fromPage(Consumer<AndroidJavaScript> call, Class<T> expected) {
        Intent intent = new Intent(context(), UrlActivity.class).putExtra("url", backend.baseUrl() + "h5/mall.html");
        UrlActivity web = open(UrlActivity.class, intent);
        Object bridge = shadowOf((WebView) view(web, "proWebView")).getJavascriptInterface("injs");
        assertNotNull("the page has the injs bridge", bridge);
        call.accept((AndroidJavaScript) bridge);
        return follow(web, expected);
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
        List<View> found = shown(root, v -> (idName == null || v.getId() == id(idName))
                && (text == null || hasText(text).test(v)));
        return found.isEmpty() ? null : found.get(0);
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
