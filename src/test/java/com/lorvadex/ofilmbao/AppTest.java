/*
 * Shared base for the Robolectric tests. A BackendServer is started once per JVM when the class
 * loads, and its url() is published as the ofilmbao.host system property before any test runs. A
 * @Before hook resets the app's user singletons so every test begins signed out. Subclasses sign
 * in with login, then poll with waitFor, which alternately drains the paused main looper and
 * sleeps so that results from background threads reach the UI. pull synthesises a drag gesture,
 * and holdTasks and runQueuedTasks use the serial AsyncTask queue to pause or flush background
 * work.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.utils.LoginUtils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

/** Base of the app's tests: one backend stand-in for the whole run, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * This is a static initialiser. The superclass's statics initialise before any subclass's, so
     * subclass fields such as HomeNewsTest's WEB can already read BACKEND.url().
     */
    protected static final BackendServer BACKEND = startBackend();

    private static BackendServer startBackend() {
        try {
            BackendServer server = BackendServer.start(0);
            System.setProperty("ofilmbao.host", server.url());
            return server;
        } catch (Exception e) {
            // A start failure is rethrown unchecked. That aborts class initialisation and so fails
            // every subclass's tests.
            throw new RuntimeException(e);
        }
    }

    /** The app's singletons outlive a test: each test starts signed out. */
    @Before
    public void signOut() {
        // login waits for AppUserManager's uid to become non-empty. Without clearing it here, the
        // next test's login would pass its wait at once.
        AppUserManager.getInstance().destroy();
        UserManager.getInstance().setIsLogin(false);
        UserManager.getInstance().setUser(null);
    }

    /** Signs in through the app's own LoginUtils, as the splash's auto-login does. */
    protected static void login(String staffid, String password) throws Exception {
        LoginUtils.getInstance().login(staffid, password);
        // LoginUtils returns before sign-in completes, so a non-empty uid is the signal that it
        // did. The isLogin flag is then set by hand.
        waitFor(() -> !AppUserManager.getInstance().getUid().isEmpty());
        UserManager.getInstance().setIsLogin(true);
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s expressed in nanoseconds. nanoTime is used because it is monotonic.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Robolectric's paused main looper runs nothing by itself. Idling it delivers
            // callbacks posted from background threads before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            // The short sleep gives background threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    /** Scrolls its content to the top (down > 0) or bottom (down < 0), drags the PullToRefreshView by dy and lets go. */
    protected static void pull(PullToRefreshView ptr, float dy) {
        // Child 1 is taken as the scrollable content. Scrolling it to 0 puts it at the top for a
        // pull down, and a very large offset aims for its bottom edge for a pull up.
        ptr.getChildAt(1).scrollTo(0, dy > 0 ? 0 : 100000);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger starts at y=500, moves a quarter of dy, then the full dy, and lifts there.
        // For dy=-400 that is 500, 400, 100, 100, with events 20 ms apart from the current uptime.
        float[] ys = {500, 500 + dy / 4, 500 + dy, 500 + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Holds the app's AsyncTasks, which queue up behind this one, until the latch is counted down. */
    protected static CountDownLatch holdTasks() {
        // AsyncTask.execute runs Runnables one at a time on the serial executor. This blocking
        // task therefore keeps every later task queued until countDown. An interrupt is rethrown
        // unchecked.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold;
    }

    /** Waits until the AsyncTasks queued so far have run, then delivers their results. */
    protected static void runQueuedTasks() throws Exception {
        // The marker task is queued behind all earlier tasks, so once it has run they have too.
        // The final idle then delivers their main-looper callbacks.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.execute(() -> done.set(true));
        waitFor(done::get);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() creates, starts and resumes the activity with an empty Intent.
     */
    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }
}
