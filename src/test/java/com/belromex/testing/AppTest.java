package com.belromex.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belromex.bean.LoginResultOkInfo;
import com.belromex.compontlib.utils.ConstantUtil;
import com.belromex.manager.UserManager;
import com.belromex.tools.DataUtil;
import com.belromex.tools.UserData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.impl.HttpManager;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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
    private static String testName = "";
    private static int shots;

    @Rule
    public final TestWatcher naming = new TestWatcher() {
        @Override
        protected void starting(Description description) {
            testName = description.getTestClass().getSimpleName() + "." + description.getMethodName();
            shots = 0;
        }
    };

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
        settle();
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished and destroyed by the app
            }
        }
    }

    /**
     * Lets the app's requests under way answer while their screens still stand (at most 10 s):
     * the client posts each answer to the main looper, which the next test runs, where it would
     * reach a screen already destroyed.
     */
    protected static void settle() {
        ThreadPoolExecutor requests;
        try {
            java.lang.reflect.Field pool = HttpManager.class.getDeclaredField("mThreadPoolExecutor");
            pool.setAccessible(true);
            requests = (ThreadPoolExecutor) pool.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            step();
            quiet = requests.getActiveCount() == 0 ? quiet + 1 : 0;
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
        DataUtil.setCookie(HttpManager.rememberMe); // the client wrote it into the first test's app only
    }

    /** Opens an activity of the app (created, started, resumed, visible) and lets it load. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        controller.setup();
        pump(300);
        draw();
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

    /** Runs the steps while the backend setting points where nothing answers (no network reply), then back. */
    protected static void withoutANetworkReply(Runnable steps) {
        String server = System.getProperty(ConstantUtil.SERVER_PROPERTY);
        System.setProperty(ConstantUtil.SERVER_PROPERTY, "http://127.0.0.1:1/");
        try {
            steps.run();
        } finally {
            System.setProperty(ConstantUtil.SERVER_PROPERTY, server);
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
        frame();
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
        tap(view(activity, idName));
    }

    /**
     * Taps the view as a user does and lets the tap's work run: the view is scrolled into sight
     * as a user scrolls to it, and a view the user can't see (not shown, of no width or height
     * after layout, or cut off by the views holding it) is refused.
     */
    public static void tap(View view) {
        step();
        assertTrue(name(view) + " is not shown", view.isShown());
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        step();
        StringBuilder sizes = new StringBuilder();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            sizes.append(' ').append(name(v)).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        }
        assertTrue(name(view) + " can't be seen on screen:" + sizes, view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new Rect()));
        assertTrue(name(view) + " takes no click", view.performClick());
        pump(200);
        draw();
    }

    /** Taps the shown text, or the nearest view holding it that takes clicks (a list row). */
    public static void tapText(View root, String text) {
        View v = withText(root, text).get(0);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The shown views under root whose text is the given one, depth first; fails when none. */
    public static List<View> withText(View root, String text) {
        List<View> found = shown(root, hasText(text));
        assertTrue("nothing shows " + text + " in " + texts(root), !found.isEmpty());
        return found;
    }

    /** The first shown view under root with the given text, or null. */
    public static View firstWithText(View root, String text) {
        List<View> found = shown(root, hasText(text));
        return found.isEmpty() ? null : found.get(0);
    }

    public static Predicate<View> hasText(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text);
    }

    /** The shown views under root (root too) that the test picks, depth first. */
    public static List<View> shown(View root, Predicate<View> which) {
        List<View> found = new ArrayList<>();
        shown(root, which, found);
        return found;
    }

    private static void shown(View view, Predicate<View> which, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (which.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), which, found);
            }
        }
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() + text
                : view.getResources().getResourceEntryName(view.getId()) + text;
    }

    /**
     * Draws every window on screen once, as a phone draws its frames: what moves while frames are
     * drawn (a pager sliding to its page) comes to rest, which Robolectric's looper alone doesn't do.
     */
    private static void frame() {
        for (View root : windows()) {
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(),
                    root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** The windows on screen (the activity, its dialogs and popups) that are laid out. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>();
            for (View root : new ArrayList<>((List<View>) views.get(global))) {
                if (root.getWidth() > 0 && root.getHeight() > 0 && root.isShown()) {
                    roots.add(root);
                }
            }
            return roots;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * With -Dscreens=DIR (and -Drobolectric.graphicsMode=NATIVE), draws every window on screen
     * to DIR/Test.method-NN-wK.png after each opened screen and tap, so that a job's screens can
     * be looked at.
     */
    protected static void draw() {
        String dir = System.getProperty("screens");
        if (dir == null) {
            return;
        }
        int shot = ++shots;
        int k = 0;
        for (View root : windows()) {
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(),
                    root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.GRAY);
            root.draw(new android.graphics.Canvas(bitmap));
            java.io.File file = new java.io.File(dir, String.format("%s-%02d-w%d.png", testName, shot, k++));
            file.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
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

    /** The row at the position of the list, scrolled into sight as a user scrolls to it. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pump(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("the list shows row " + position, holder != null);
        View row = holder.itemView;
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        pump(100);
        assertTrue("row " + position + " can be seen", row.isShown() && row.getGlobalVisibleRect(new Rect()));
        return row;
    }
}
