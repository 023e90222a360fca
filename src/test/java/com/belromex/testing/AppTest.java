package com.belromex.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.bean.LoginResultOkInfo;
import com.belromex.compontlib.utils.ConstantUtil;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the job tests share: a fresh backend stand-in per test class (the app finds it through the
 * backend.url setting), activities opened the way the app opens them, the main looper run while
 * the app's HTTP answers arrive, and the seeded user signed in as Login3Activity records it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The user seed.json registers, with his password. */
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "test1234";

    protected static Backend backend;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty(ConstantUtil.SERVER_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeActivities() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished and destroyed by the app
            }
        }
    }

    /** Signs the seeded user in by password and records it as Login3Activity does on success. */
    protected void signIn() {
        AtomicReference<HttpResult<LoginResultOkInfo>> login = new AtomicReference<>();
        UserManager.getInstance().userLogin(MOBILE, PASSWORD, "", (code, result) -> login.set(result));
        pumpUntil(() -> login.get() != null, "the login answer");
        LoginResultOkInfo data = login.get().getData();
        assertTrue("the seeded user signs in", data.result);
        UserData.setAccountInfo(data.accountInfo);
        UserData.setTags(data.tags);
        DataUtil.setMobile(data.accountInfo.mobile);
        DataUtil.setLoginstatus(1);
    }

    /** Opens an activity of the app (created, started, resumed, visible) and lets it load. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        controller.setup();
        pump(300);
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context(), type));
    }

    /** Opens the activity the given one started last, and checks it is of the expected type. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null,
                from.getClass().getSimpleName() + " to open a screen");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("opened " + next.getComponent() + ", not " + expected.getSimpleName(),
                next.getComponent().getClassName().equals(expected.getName()));
        return open(expected, next);
    }

    /** Every intent the activity started so far, oldest first (and forgets them). */
    protected static List<Intent> startedBy(Activity from) {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            intents.add(0, next);
        }
        return intents;
    }

    /** Runs the main looper until the condition holds (at most 30 s: a loaded machine is slow). */
    protected static void pumpUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited 30 s for " + what, System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper for the given time, letting the backend's answers arrive. */
    protected static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view with the given id name in the activity's window. */
    protected static <V extends View> V view(Activity activity, String idName) {
        V view = activity.findViewById(id(idName));
        assertNotNull("no view " + idName + " on " + activity.getClass().getSimpleName(), view);
        return view;
    }

    protected static int id(String name) {
        int id = context().getResources().getIdentifier(name, "id", context().getPackageName());
        assertTrue("no view id " + name, id != 0);
        return id;
    }

    /** Clicks the view with the given id name and lets the click's work run. */
    protected static void click(Activity activity, String idName) {
        assertTrue(idName + " takes no click", view(activity, idName).performClick());
        pump(200);
    }

    /** The texts a user sees under the view, joined by " | ". */
    protected static String texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
