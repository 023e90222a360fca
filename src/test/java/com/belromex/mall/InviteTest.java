/*
 * Robolectric tests of the invite page, a WebView activity that the 邀请好友 entry of the mine screen
 * opens. Signed in, the page loads the statistics address, and its share bridge's mobileinvite,
 * called as the page's script would, must obtain a share token from the backend. Signed out,
 * opening the page starts the login screen.
 */
package com.belromex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belromex.activity.InvitingFriendsActivity;
import com.belromex.activity.LoginActivity;
import com.belromex.app.UrlConstants;

import org.junit.Test;

/** Inviting friends through the web page MyFragment opens, and its share request. */
public class InviteTest extends MallUserTest {

    /**
     * Builds the intent the page is opened with, carrying its address under url, for the test that
     * opens it directly.
     */
    private Intent invite() {
        return new Intent(context(), InvitingFriendsActivity.class)
                .putExtra("url", UrlConstants.getBaseAppServer() + "recommend/statistics");
    }

    @Test
    public void pageLoadsSignedInAndTheShareAsksForAToken() throws Exception {
        signIn();
        InvitingFriendsActivity page = fromMine("邀请好友", InvitingFriendsActivity.class);
        WebView web = view(page, "wv_help");
        // The web view loads the path under the base server address.
        assertEquals(UrlConstants.getBaseServer() + "recommend/statistics", shadowOf(web).getLastLoadedUrl());

        Object share = shadowOf(web).getJavascriptInterface("share");
        // The bridge method is called by reflection, as the page's script would call it.
        // setAccessible allows the call even if the bridge class is not public.
        java.lang.reflect.Method invite = share.getClass().getMethod("mobileinvite");
        invite.setAccessible(true);
        pump(850); // the page's invite button, not within the 800 ms in which taps are dropped as a double tap
        invite.invoke(share);
        pumpUntil(() -> list("shareTokens").size() == 1, "the share token");
    }

    @Test
    public void aSignedOutUserIsSentToLogIn() {
        // A login status of 0 makes the user signed out for the page.
        com.belromex.tools.DataUtil.setLoginstatus(0);
        InvitingFriendsActivity page = open(InvitingFriendsActivity.class, invite());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
