/*
 * Drives one launch of the app under Robolectric screen by screen. The launch screen's queued
 * start intent decides the path: either the guide is paged to its end and its button is clicked,
 * or the splash is left to run on the main looper. In both cases, the next intent that screen
 * started builds MainActivity. Each screen reached has its visible texts printed by a recursive
 * walk of its view tree. The main screen's decor view is then drawn into a bitmap and saved as a
 * PNG.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvadex.ofilmbao.ui.GuideActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app from its launcher intent on the backend stand-in,
 * lets the splash (or, on a first run, the guide) lead to the main screen, prints what it shows
 * and writes a screenshot. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + BACKEND.url());
        // With -DsecondRun=true, a first launch happens and its started intent is taken and
        // dropped, so the screens examined below belong to a second launch.
        if (Boolean.getBoolean("secondRun")) {
            Activity welcome = LauncherTest.launch().get();
            shadowOf(welcome).getNextStartedActivity();
        }
        Activity screen = LauncherTest.launch().get();
        // Taking the intent removes it from the shadow's queue; null means the launch screen had
        // started nothing yet.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Reassigning screen makes the guide the activity whose next started intent builds
            // MainActivity below.
            print(screen = Robolectric.buildActivity(GuideActivity.class, next).setup().get());
            ViewPager pager = screen.findViewById(R.id.vp_guide);
            // Jumps to the last page before clicking, e.g. index 2 of a three-page adapter.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            screen.findViewById(R.id.btn_experience).performClick();
        } else {
            settle();
            print(screen);
            // Advances the looper's clock by five seconds, so posts delayed up to that long run
            // and the splash can start its next screen.
            shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        settle();
        print(main);
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under native graphics mode, drawing produces real pixels rather than leaving the bitmap
        // blank.
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** Lets the screen's background loads (slides, images) arrive. */
    private static void settle() throws Exception {
        // Fifty rounds with a 40 ms sleep give background work at least two seconds of wall-clock
        // time.
        for (int i = 0; i < 50; i++) {
            waitFor(() -> true);
            Thread.sleep(40);
        }
    }

    private static void print(Activity activity) {
        System.out.println("on screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
