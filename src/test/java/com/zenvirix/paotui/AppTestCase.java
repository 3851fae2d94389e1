/*
 * A base class for Robolectric tests that use the app the way a user does. A screen is opened from
 * the intent another screen started; the test types and clicks into it and then waits for the
 * app's worker threads to finish. Every screen opened goes into `controllers` and is torn down in
 * reverse order after the test. `parents` and `requests` record who started each child and with
 * which intent, so that returnResult can deliver a result back to the starter. settle and waitFor
 * alternate between advancing the main looper's clock and sleeping in real time, so that worker
 * threads and main-thread callbacks both make progress. One StubServer is created by the first
 * test and reused by every later one.
 */
package com.zenvirix.paotui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.zenvirix.paotui.api.LoginApi;
import com.zenvirix.paotui.constant.AppConstants;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: screens are started the way the app starts them (the next
 * started intent of the current screen), views are typed into and clicked, and the background
 * calls to stubs/server are waited for. One replacement server runs for the whole test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;
    /**
     * Static like the server, so each registered phone number stays unique across tests that share
     * the server's users.
     */
    private static int phones;
    /**
     * Kept in start order; closeScreens walks it backwards so children go down before the screens
     * that started them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Maps each child opened by next() to the screen that started it.
     */
    private final Map<Activity, Activity> parents = new HashMap<>();
    /**
     * Maps each child to the intent it was started with; receiveResult needs that intent to match
     * the request.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set before every test, since the property may have been cleared after an earlier one.
        System.setProperty("paotui.server", server.baseUrl());
    }

    /**
     * The app's storage paths (AppConstants) were fixed under the external storage of the first run
     * of the app in this JVM, and the file provider keeps the roots it was first built with: each
     * run uses that storage, with a provider built on it.
     */
    @Before
    public void oneStorageForEveryRun() throws ReflectiveOperationException {
        // External storage is set to the parent of rootDir, so that rootDir falls under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.rootDir).getParentFile().toPath());
        // FileProvider keeps its parsed roots in a private static cache named sCache; clearing it
        // makes the next lookup rebuild the roots against the storage set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Creates the provider from the manifest entry registered for the package name plus
        // ".fileProvider".
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().resolveContentProvider(app.getPackageName() + ".fileProvider", 0));
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            // Each step is tried on its own, so a failure in pause or stop neither skips the later
            // steps nor stops the other screens from closing.
            for (Runnable step : new Runnable[]{controller::pause, controller::stop, controller::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // a screen that finished itself went part of the way down already
                }
            }
        }
        controllers.clear();
        // events kept for screens not yet open belong to this test's run of the app
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Starts a screen as the system would. */
    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, as a launch would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        // Work the screen starts while opening is allowed to finish before the screen is returned.
        settle();
        return controller.get();
    }

    /**
     * Lets the work a screen starts on opening finish: the app makes its server calls on plain
     * worker threads that answer through the main thread.
     */
    protected static void settle() {
        // Capped at 10 seconds; unlike waitFor, running out of time here returns quietly instead
        // of failing.
        long end = System.currentTimeMillis() + 10000;
        do {
            // a worker that ended before this idle has handed its message in already; what the
            // main thread runs may start more work
            boolean busy = workersAlive();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Stops only when no app worker was alive before the idle, none is alive after it, and
            // the main looper has nothing left due.
            if (!busy && !workersAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    private static boolean workersAlive() {
        // Checks every live thread's stack. A thread counts as busy app work if any frame belongs
        // to a com.zenvirix. or com.albetia. class, unless the thread runs an android.os.Looper.
        // The calling thread is never counted.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean app = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("android.os.Looper")) {
                    // a thread with its own message loop (the crash toast's) stays up by design
                    app = false;
                    break;
                }
                app |= frame.getClassName().startsWith("com.zenvirix.") || frame.getClassName().startsWith("com.albetia.");
            }
            if (app && thread.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    /** Opens the screen that the given one started last, and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = awaitStarted(from);
        try {
            // The child's class is taken from the intent's component name, so only explicit
            // intents can be opened this way.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T child = start(screen, intent);
            parents.put(child, from);
            requests.put(child, intent);
            return child;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the screen started last (waiting for background work to start it). */
    protected Intent awaitStarted(final Activity from) {
        final ShadowActivity shadow = shadowOf(from);
        final Intent[] started = new Intent[1];
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Each call takes the next started intent out of the shadow's queue, so the intent
                // returned here is consumed and will not be seen again.
                started[0] = shadow.getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected void returnResult(Activity child) {
        // Works only for a child opened with next(), since only then are its parent and request
        // recorded.
        waitFor(child::isFinishing);
        ShadowActivity shadow = shadowOf(child);
        // Delivers the child's result code and result intent to the parent, paired with the intent
        // that started the child.
        shadowOf(parents.get(child)).receiveResult(requests.get(child), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    protected void type(Activity screen, int id, String text) {
        EditText edit = screen.findViewById(id);
        assertNotNull("no field " + id, edit);
        // Sets the text directly; no key events are sent.
        edit.setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick returns true only when a click listener handled the click, so clicking a
        // view with no listener fails the test.
        assertTrue(view.performClick());
        settle();
    }

    protected void click(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        // Only runs what is due on the main thread; unlike the activity overload, it does not wait
        // for worker threads.
        idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the toast shows the text. */
    protected void awaitToast(final String text) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // getTextOfLatestToast gives null when no toast has been shown, which never equals
                // the expected text.
                return text.equals(lastToast());
            }
        });
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A user registered with a phone of its own (login password 123456) through the app's own
     * calls, as the register screen makes them; the server's record.
     */
    protected static State.User registerUser() {
        String phone;
        do {
            // Tries numbers 1366 followed by seven digits of the counter; counter 1 gives
            // 13660000001. The loop skips any number the shared server already has a user for.
            phone = String.format("1366%07d", ++phones);
        } while (server.state().userByPhone(phone) != null);
        LoginApi.sendVerifyCode(phone, "1");
        // The code read back from the server is the one sendVerifyCode just caused to be sent for
        // this phone with the same "1" argument.
        LoginApi.register(phone, server.state().lastSmsCode(phone, "1"), "123456", "");
        return server.state().userByPhone(phone);
    }

    /** The first view of the type in the tree, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first, parents before children, and returns the view itself when it
        // already matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The points of each line drawn on the map (the map stand-in keeps them), in drawing order. */
    protected static List<List<LatLng>> lines(MapView map) {
        List<List<LatLng>> lines = new ArrayList<>();
        // Reads the "polylines" list from the map object by reflection, then each line's "options"
        // and their "points".
        for (Object line : ReflectionHelpers.<List<?>>getField(map.getMap(), "polylines")) {
            lines.add(ReflectionHelpers.getField(ReflectionHelpers.getField(line, "options"), "points"));
        }
        return lines;
    }

    /** The texts a user sees on the screen. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, even children that
        // are themselves marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        // Runs only tasks already due; the main clock is not moved forward, so delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass (the main thread's clock and the real one, for the app's worker threads and
     * timers) until the condition holds; fails after 20 seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main clock by 10 ms, then checks the condition; the sleep
            // below lets real time pass for worker threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting");
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
