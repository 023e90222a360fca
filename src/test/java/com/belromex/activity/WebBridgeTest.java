/*
 * Tests UrlActivity's WebView and the AndroidJavaScript object registered under "injs". The tests
 * take that object from the shadow WebView and call its methods directly, as page script would,
 * then read the intents the activity starts. Links that need a signed-in user start LoginActivity
 * for a result; the test signs in and feeds back RESULT_OK so the pending action runs. Calls are
 * spaced by at least 600 ms because a second call within half a second opens nothing. The
 * WebViewClient keeps the backend's own pages inside the view and hands other sites to an
 * ACTION_VIEW intent, and a page from another site gets no bridge at all.
 */
package com.belromex.activity;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.testing.AppTest;
import com.belromex.tools.AndroidJavaScript;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web page (UrlActivity) and what its pages ask the app through the "injs"
 * bridge, and the link types IntentManager routes to the screens.
 */
public class WebBridgeTest extends AppTest {

    @Test
    public void theHomeCardsPageLoadsAndItsBridgeOpensScreensAndGrantsItsRedPacket() {
        // The address the home card should open. The activity may load it later, so the test waits
        // on the last loaded URL.
        String page = backend.baseUrl() + "h5/topic.html";
        locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        RecyclerView feed = view(main, "rvInLifeIndex");
        pumpUntil(() -> texts(feed).contains("食品"), "the home feed");
        assertEquals("居家好物", texts(inFeed(feed, "tvRightTitle")));
        // Tapping the card title in the feed is what opens the web page.
        clickOn(inFeed(feed, "tvRightTitle"));
        UrlActivity web = follow(main, UrlActivity.class);
        ShadowWebView webView = shadowOf((WebView) view(web, "proWebView"));
        pumpUntil(() -> page.equals(webView.getLastLoadedUrl()), "the page to load");
        AndroidJavaScript injs = (AndroidJavaScript) webView.getJavascriptInterface("injs");

        injs.clickFromAppToDetail("101");
        pump(100);
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), detail.getComponent().getClassName());
        // A product link opens SecondActivity with type 10 and the id passed as productId.
        assertEquals(10, detail.getIntExtra("type", 0));
        assertEquals("101", detail.getStringExtra("productId"));

        injs.clickFromAppToH5(backend.baseUrl() + "h5/other.html");
        // An H5 link to the backend loads in the same WebView instead of starting an activity.
        pumpUntil(() -> webView.getLastLoadedUrl().endsWith("h5/other.html"), "the other page");

        injs.clickFromAppToRedEnvelope("SHOP5");
        pump(100);
        // While signed out, the red packet request starts LoginActivity for a result with request
        // code 5 and grants nothing yet.
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("a signed-out user logs in first", LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("the red packet waits for the login", 5, login.requestCode);
        signIn();
        // Feeding RESULT_OK back for the login intent resumes the grant, and the dialog then shows
        // the packet's terms.
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("红包已放入您的账户"), "the red packet");
        assertEquals("红包已放入您的账户 | ¥5 满20可用 | 知道了", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Asking for the same packet again is refused with a toast instead of a second grant.
        injs.clickFromAppToRedEnvelope("SHOP5");
        pumpUntil(() -> "已领取过该红包".equals(ShadowToast.getTextOfLatestToast()), "the refusal of a second one");
    }

    @Test
    public void linkTypesOpenTheirScreens() {
        UrlActivity web = open(UrlActivity.class, new Intent(context(), UrlActivity.class).putExtra("url", backend.baseUrl() + "h5/a.html"));
        AndroidJavaScript injs = (AndroidJavaScript) shadowOf((WebView) view(web, "proWebView")).getJavascriptInterface("injs");
        // Called before the links so each link() call reads only the intent its own call started.
        startedBy(web);
        assertEquals(10, link(web, injs, "item", "102").getIntExtra("type", 0));
        // pintuan and chaoshi take no key and map to types 28 and 29.
        assertEquals(28, link(web, injs, "pintuan", null).getIntExtra("type", 0));
        assertEquals(29, link(web, injs, "chaoshi", null).getIntExtra("type", 0));
        assertEquals(InLifeMainActivity.class.getName(), link(web, injs, "inlife", null).getComponent().getClassName());
        Intent url = link(web, injs, "url", backend.baseUrl() + "h5/b.html");
        assertEquals(UrlActivity.class.getName(), url.getComponent().getClassName());
        assertEquals(backend.baseUrl() + "h5/b.html", url.getStringExtra("url"));
        // A url link with an empty key starts nothing, so the next started intent is null.
        assertNull("a url link without its address opens nothing", link(web, injs, "url", ""));
    }

    @Test
    public void aSecondTapWithinHalfASecondOpensNothing() {
        UrlActivity web = open(UrlActivity.class, new Intent(context(), UrlActivity.class).putExtra("url", backend.baseUrl() + "h5/a.html"));
        AndroidJavaScript injs = (AndroidJavaScript) shadowOf((WebView) view(web, "proWebView")).getJavascriptInterface("injs");
        startedBy(web);
        // Waited so the first call falls outside any earlier half-second window.
        pump(600);
        injs.clickFromApptoPage("item", "101", "");
        // The second call comes with no pause after the first, so it is dropped and only one
        // intent is started.
        injs.clickFromApptoPage("item", "102", "");
        pump(100);
        assertEquals(1, startedBy(web).size());
    }

    @Test
    public void aLinkNeedingALoginOpensAfterIt() {
        String page = backend.baseUrl() + "h5/mine.html";
        UrlActivity web = open(UrlActivity.class, new Intent(context(), UrlActivity.class).putExtra("url", backend.baseUrl() + "h5/a.html"));
        AndroidJavaScript injs = (AndroidJavaScript) shadowOf((WebView) view(web, "proWebView")).getJavascriptInterface("injs");
        startedBy(web);
        pump(600);
        // urllogin carries the page address as its key and asks for a login before opening it.
        injs.clickFromApptoPage("urllogin", page, "");
        pumpUntil(() -> shadowOf(web).peekNextStartedActivityForResult() != null, "the login screen");
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn();
        shadowOf(web).receiveResult(login.intent, Activity.RESULT_OK, null);
        // After the login result, the page opens in a new UrlActivity with the address as its url
        // extra.
        pumpUntil(() -> shadowOf(web).peekNextStartedActivity() != null, "the page");
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheBridgedPageAndAnotherSiteGetsNoBridge() {
        String own = backend.baseUrl() + "h5/a.html";
        UrlActivity web = open(UrlActivity.class, new Intent(context(), UrlActivity.class).putExtra("url", own));
        WebView view = view(web, "proWebView");
        ShadowWebView webView = shadowOf(view);
        pumpUntil(() -> own.equals(webView.getLastLoadedUrl()), "the page to load");
        startedBy(web);
        // Returning false lets the WebView load the backend's own page itself. Returning true for
        // another site means the client has dealt with it by starting an ACTION_VIEW intent.
        assertFalse("a link of the app's own pages stays in the page",
                webView.getWebViewClient().shouldOverrideUrlLoading(view, followed(backend.baseUrl() + "h5/b.html")));
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(view, followed("https://news.example/today.html")));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://news.example/today.html", outside.getDataString());

        ((AndroidJavaScript) webView.getJavascriptInterface("injs")).clickFromAppToH5("https://news.example/other.html");
        pump(100);
        // clickFromAppToH5 to another site also leaves through an outside ACTION_VIEW intent, and
        // the WebView stays on its own page.
        assertEquals("https://news.example/other.html", shadowOf(web).getNextStartedActivity().getDataString());
        assertEquals(own, webView.getLastLoadedUrl());

        UrlActivity other = open(UrlActivity.class, new Intent(context(), UrlActivity.class).putExtra("url", "https://news.example/today.html"));
        // A page from another site is opened without the injs interface registered.
        assertNull(shadowOf((WebView) view(other, "proWebView")).getJavascriptInterface("injs"));
    }

    /** A tap on a link of the page, as the web view hands it to its client. */
    private static WebResourceRequest followed(String url) {
        // Describes a user tap in the main frame: a GET with a gesture, not a redirect, and with
        // no request headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The page asks for the link; answers the screen it opened (null: none), after the tap guard's half second. */
    private static Intent link(Activity web, AndroidJavaScript injs, String type, String key) {
        // 600 ms clears the half-second window left by any previous call, and the 100 ms
        // afterwards lets the started intent be recorded. A null return means the link opened
        // nothing.
        pump(600);
        injs.clickFromApptoPage(type, key, "");
        pump(100);
        return shadowOf(web).getNextStartedActivity();
    }
}
