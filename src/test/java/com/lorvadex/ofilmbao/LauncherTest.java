/*
 * Drives the app's launch path under Robolectric. launch resolves the package's launch intent,
 * checks that it targets WelcomeActivity and sets that screen up. openMain follows the intent a
 * screen started next into MainActivity and checks that the Home fragment and its culture card are
 * showing. The first test takes the first-run route through the guide pager. The second marks the
 * guide as seen for this version code and checks that the splash hands over to MainActivity only
 * once it is back in the foreground.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvadex.ofilmbao.fragment.IndexFragment;
import com.lorvadex.ofilmbao.ui.GuideActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.WelcomeActivity;
import com.lorvadex.ofilmbao.utils.VersionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    /** The launcher intent that the manifest declares. */
    static ActivityController<WelcomeActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails fast if the manifest's launcher entry stops pointing at WelcomeActivity, before
        // any screen is built.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }

    static MainActivity openMain(Activity from) {
        // getNextStartedActivity consumes the queued intent, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        assertTrue(home instanceof IndexFragment);
        assertTrue(home.isVisible());
        // The culture card is an included layout, so its title is looked up inside that card's
        // root rather than in the whole activity.
        TextView culture = main.findViewById(R.id.btn_lorvadex_culture).findViewById(R.id.tv_cardview_title);
        assertEquals(main.getString(R.string.lorvadex_culture), culture.getText().toString());
        return main;
    }

    @Test
    public void firstRunGoesThroughTheGuide() {
        WelcomeActivity welcome = launch().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Jumps straight to the last guide page, where the experience button must then be visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View experience = guide.findViewById(R.id.btn_experience);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        openMain(guide);
    }

    @Test
    public void laterRunWaitsOutTheSplashEvenAfterLeavingIt() {
        // The guide flag key ends with the current version code, so storing false under it marks
        // the guide as already seen for this build.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LORVADEX_GUIDE" + VersionUtils.getVersionCode(RuntimeEnvironment.getApplication()), false).commit();
        ActivityController<WelcomeActivity> controller = launch();
        // Two seconds into the splash the screen is paused and stopped. Ten more idle seconds,
        // well past the splash, must start nothing while it is in the background.
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Back in the foreground, five idle seconds must be enough to start MainActivity, which
        // openMain then checks.
        controller.restart().start().resume();
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofSeconds(5));
        openMain(controller.get());
    }
}
