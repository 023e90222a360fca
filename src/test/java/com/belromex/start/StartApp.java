/*
 * Starts the app through its manifest launcher activity under Robolectric, against a local
 * backend, and writes a report and a picture of each screen it reaches. start launches the app
 * twice and then tears down every activity and stops the backend. It writes the report file even
 * when a launch fails. launch opens one activity after another, following each intent the current
 * screen starts, for at most five screens. On the guide screen, acceptConsentAndLeaveGuide presses
 * the consent button and the guide's start button. The say method feeds both stdout and the
 * report.
 */
package com.belromex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belromex.compontlib.utils.ConstantUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the backend stand-in runs
 * on 127.0.0.1 (the app finds it through the backend.url setting), the launcher activity is
 * looked up in the manifest and started, and the app's own flow is followed — the splash, on
 * first launch the guide with the privacy consent accepted, then the main screen; then a later
 * launch, which goes from the splash straight to the main screen. Each screen reached is printed
 * (its class and visible texts) and drawn to target/start/NN-name.png; the same report is written
 * to target/start/screens.txt.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false (then read
 * target/start/screens.txt), or main() through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /**
     * A relative path, so the output lands under the working directory.
     */
    private static final File OUT = new File("target/start");

    /**
     * report collects each line said, started keeps every controller for teardown, and shot
     * numbers the pictures.
     */
    private final StringBuilder report = new StringBuilder();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int shot;

    /**
     * Runs this class through JUnitCore and exits with 0 on success and 1 on failure, printing the
     * trace of each failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        // The port comes from the backend.port system property and is 0 when that property is
        // unset.
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        // The server property is set before any launch, so every request the app makes goes to
        // this backend.
        System.setProperty(ConstantUtil.SERVER_PROPERTY, backend.baseUrl());
        try {
            say("backend stand-in: " + backend.baseUrl());
            say("== first launch");
            launch();
            say("== later launch");
            // The second launch runs in the same test, so whatever the first launch stored is
            // still there.
            launch();
        } catch (Throwable t) {
            // The stack trace is added to the report before it is thrown again, so screens.txt
            // shows where the start stopped.
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            say("the start stopped: " + trace);
            throw t;
        } finally {
            // Every controller opened is paused, stopped and destroyed. A failure on one activity
            // is ignored so that the rest are still closed.
            for (ActivityController<? extends Activity> controller : started) {
                try {
                    controller.pause().stop().destroy();
                } catch (Throwable ignored) {
                    // an activity the app already finished and destroyed
                }
            }
            backend.stop();
            try (FileOutputStream out = new FileOutputStream(new File(OUT, "screens.txt"))) {
                // The report is written as UTF-8 because the screen texts it holds are not ASCII.
                out.write(report.toString().getBytes("UTF-8"));
            }
        }
    }

    /** Starts the manifest's launcher activity and follows the screens it opens. */
    private void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package, and the first match becomes the launch
        // target.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        intent.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name);
        Activity activity = open(intent);
        // The loop follows at most five screens. It ends early when a screen starts nothing or
        // open returns null.
        for (int step = 0; step < 5 && activity != null; step++) {
            show(activity);
            if (isGuide(activity)) {
                acceptConsentAndLeaveGuide(activity);
            } else {
                pump(600);
            }
            // The shadow hands out each started intent once, so the same intent is not followed
            // twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                say("stays on " + activity.getClass().getName()
                        + (activity.isFinishing() ? " (finishing)" : ""));
                return;
            }
            activity = open(next);
        }
    }

    private boolean isGuide(Activity activity) {
        // Matched by simple name, so a class named GuideActivity in any package counts.
        return activity.getClass().getSimpleName().equals("GuideActivity");
    }

    /**
     * The guide asks for the privacy consent first: its consent dialog's accept button is pressed;
     * then the guide's last page and its start button.
     */
    private void acceptConsentAndLeaveGuide(Activity guide) throws Exception {
        // The latest dialog is the one most recently shown. If it is gone or hidden, the guide is
        // reported and left as it is.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent == null || !consent.isShowing()) {
            say("no consent dialog on the guide");
            return;
        }
        showWindow("consent", consent.getWindow().getDecorView());
        // id throws if the resource name does not exist, so a renamed button stops the run with
        // its name.
        View ok = consent.findViewById(id(guide, "tv_protocol_ok"));
        say("accept the consent: \"" + ((TextView) ok).getText() + "\"");
        ok.performClick();
        pump(300);
        ViewPager pager = guide.findViewById(id(guide, "viewPager_guide"));
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
            // The pager jumps straight to its last page, with false turning the page animation
            // off.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            pump(300);
            show(guide);
            View start = null;
            // The pager holds more than one page as a child, so all children are searched; a later
            // visible start button replaces an earlier one.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(id(guide, "tvStart"));
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    start = button;
                }
            }
            if (start == null) {
                say("no start button on the guide's last page");
                return;
            }
            say("press the guide's start button: \"" + ((TextView) start).getText() + "\"");
            start.performClick();
        }
        pump(300);
    }

    /**
     * The activity class comes from the intent's explicit component, so an intent without a
     * component fails here.
     */
    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        // setup takes the activity through create, start, resume and making it visible. The pause
        // that follows lets its first requests come back.
        controller.setup();
        pump(1500);
        return controller.get();
    }

    /** Runs the main looper for the given time, letting the backend's answers arrive. */
    private void pump(long millis) throws InterruptedException {
        // This runs on wall-clock time. Each pass idles the looper for 50 ms and sleeps 20 ms of
        // real time, so the backend's threads can answer. A 600 ms pump makes about 30 passes,
        // about 1.5 s of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        say("screen " + activity.getClass().getName());
        showWindow(name, activity.getWindow().getDecorView());
    }

    /** Prints the visible texts of a window and draws it to a PNG. */
    private void showWindow(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        say("  texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)));
        // A window that has not been laid out has no size, so only its texts are reported.
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            say("  (not laid out, no picture)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is increased before use, so the third picture of a run is named like
        // 03-consent.png.
        File file = new File(OUT, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("  picture: " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected. Each text is trimmed, and
        // blank texts are dropped.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static int id(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and an exception takes the place of a
        // silent 0.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("no view id " + name);
        }
        return id;
    }

    /**
     * Each line goes both to stdout and to the report written to screens.txt at the end.
     */
    private void say(String line) {
        System.out.println(line);
        report.append(line).append('\n');
    }
}
