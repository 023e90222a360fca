/*
 * Starts the app through the activity the manifest registers for MAIN/LAUNCHER and follows it to
 * GuideActivity or InLifeMainActivity, depending on whether the consent and the guide have already
 * been passed. The decline case catches System.exit with a SecurityManager so the exit status can
 * be observed. The update case adds a release to the backend state and removes it in a finally
 * block, so other tests see the original list. The last case checks which login intents the cart
 * and mine tabs start for a signed-out user.
 */
package com.belromex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.inlife.activity.UpdateDialogActivity;
import com.belromex.testing.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launch through the manifest's launcher, the privacy consent and the guide on first
 * launch, the main screen with its four tabs, the update prompt, and the tabs that need a login.
 */
public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughConsentAndGuideLaterLaunchStraightToMain() {
        GuideActivity guide = follow(launch(), GuideActivity.class);
        // The latest dialog is taken to be the consent; it has to be accepted before the guide
        // pager is used.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("the consent is asked first", consent.isShowing());
        tap(consent.findViewById(id("tv_protocol_ok")));
        pump(200);

        ViewPager pager = view(guide, "viewPager_guide");
        // Jumps straight to the last guide page without animation. The pager keeps more than one
        // page as children, so the start button is searched for among the shown ones.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pump(200);
        View start = null;
        // Keeps the last shown tvStart found; if none is shown, start stays null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(id("tvStart"));
            if (button != null && button.isShown()) {
                start = button;
            }
        }
        tap(start);
        InLifeMainActivity main = follow(guide, InLifeMainActivity.class);
        assertTrue(texts(main.getWindow().getDecorView()).endsWith("首页 | 分类 | 购物车 | 我的"));

        // A second launch skips the consent and guide and goes directly to the main screen, so
        // accepting them carries over between launches.
        follow(launch(), InLifeMainActivity.class);
    }

    @Test
    public void decliningTheConsentEndsTheApp() {
        GuideActivity guide = follow(launch(), GuideActivity.class);
        List<Integer> exits = new ArrayList<>();
        // checkPermission is left empty so that installing and removing this manager are allowed.
        // checkExit records the status and throws, which turns System.exit into an exception
        // instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the test keeps the JVM");
            }
        });
        try {
            tap(ShadowDialog.getLatestDialog().findViewById(id("tv_protocol_cancel")));
        } finally {
            // Removed in finally so a failing tap cannot leave the manager installed for later
            // tests.
            System.setSecurityManager(null);
        }
        // Exactly one exit is expected, with status 0.
        assertEquals("the app exits", Collections.singletonList(0), exits);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aNewerReleaseOpensTheUpdatePrompt() {
        JsonObject release = new JsonObject();
        release.addProperty("platform", "0");
        release.addProperty("product", "0");
        release.addProperty("code", 28);
        // The prompt's heading is built from editionNo, as the startsWith check on "v2.8.0" shows.
        release.addProperty("editionNo", "2.8.0");
        release.addProperty("remark", "新版本");
        release.addProperty("type", 0);
        backend.state().array("releases").add(release);
        try {
            InLifeMainActivity main = open(InLifeMainActivity.class);
            UpdateDialogActivity prompt = follow(main, UpdateDialogActivity.class);
            assertTrue(texts(prompt.getWindow().getDecorView()), texts(prompt.getWindow().getDecorView()).startsWith("发现新版v2.8.0"));
        } finally {
            // Removed again so the release list is left as it was before the test.
            backend.state().array("releases").remove(release);
        }
    }

    @Test
    public void cartAndMineTabsAskASignedOutUserToLogIn() {
        InLifeMainActivity main = open(InLifeMainActivity.class);
        // Called before the taps so the next started intent read afterwards is the one each tap
        // makes.
        startedBy(main);
        click(main, "lyBottomCart");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The "form" extra tells the two entry points apart: 1 for the cart tab and 2 for mine.
        assertEquals(1, login.getIntExtra("form", 0));
        click(main, "lyBottomMine");
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("form", 0));
    }

    /** Starts the launcher activity the manifest names, as the phone's home screen does. */
    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(intent, 0);
        // The manifest must name SplashActivity as the launcher; the intent is then aimed at the
        // resolved class.
        assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);
        return open(SplashActivity.class, intent.setClassName(context(), launchers.get(0).activityInfo.name));
    }
}
