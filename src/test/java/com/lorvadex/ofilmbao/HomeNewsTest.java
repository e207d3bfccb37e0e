/*
 * Screen-level tests for the home tab and the screens it leads to, all served by the shared
 * BACKEND. Each test opens MainActivity on a tab and clicks through cards and buttons. follow
 * builds the activity each click started, and web checks a WebActivity's title, loaded URL and
 * JavaScript setting. Page URLs are WEB, plus a path, plus the app=1 query. Several tests also
 * pull the PullToRefreshView to page or reload, wait on toasts for backend errors, or hold
 * AsyncTasks to test a pull made while the first page is still loading.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvadex.ofilmbao.model.MMessage;
import com.lorvadex.ofilmbao.model.News;
import com.lorvadex.ofilmbao.ui.AttendanceActivity;
import com.lorvadex.ofilmbao.ui.BrowserActivity;
import com.lorvadex.ofilmbao.ui.GardenNewsActivity;
import com.lorvadex.ofilmbao.ui.LorvadexActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.NewsActivity;
import com.lorvadex.ofilmbao.ui.OfilmerActivity;
import com.lorvadex.ofilmbao.ui.PersonalServiceActivity;
import com.lorvadex.ofilmbao.ui.ProductActivity;
import com.lorvadex.ofilmbao.ui.SocialActivity;
import com.lorvadex.ofilmbao.ui.TehuiActivity;
import com.lorvadex.ofilmbao.ui.WebActivity;
import com.lorvadex.ofilmbao.ui.ZhaojiActivity;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.lorvadex.ofilmbao.widgets.CustomDialog;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home, company, products, news, messages, call-ups, image browser, web pages and the update check. */
public class HomeNewsTest extends AppTest {
    /**
     * This is the root of the site pages the app opens. It reads BACKEND, which AppTest's static
     * initialisation has already set up.
     */
    private static final String WEB = BACKEND.url() + "/index.php/";

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Opens the WebActivity just started from `from` and checks what it loads. */
    private static WebView web(Activity from, int title, String url, boolean js) {
        WebActivity web = follow(from, WebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(from.getString(title), ((TextView) web.findViewById(R.id.tv_navigation_title)).getText().toString());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(js, view.getSettings().getJavaScriptEnabled());
        return view;
    }

    /** Clicks after the app's 250 ms double-click guard has passed. */
    private static void click(View v) throws InterruptedException {
        // The sleep must stay above 250 ms. Otherwise a click soon after the previous one is
        // ignored, and follow finds no started activity.
        Thread.sleep(260);
        v.performClick();
    }

    private static void clickRow(ListView list, int position) throws InterruptedException {
        Thread.sleep(260);
        // The row view comes from getView, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static MainActivity main(int tab) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(tab).performClick();
        // Idling lets the tab switch's posted work run before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void homeCarouselTurnsAndSixCardsOpenTheirScreens() throws Exception {
        MainActivity main = main(R.id.btn_main_tab_index);
        ViewPager carousel = main.findViewById(R.id.vp_guide);
        // The test needs more than one slide, because a single slide would have nothing to turn
        // to.
        waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() > 1);
        // Advancing the paused looper's clock by 5 seconds runs the carousel's timed turn. It must
        // land on item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, carousel.getCurrentItem());
        // Clicking child 0 starts an activity whose URL extra is a site page carrying app=1.
        carousel.getChildAt(0).performClick();
        String slide = shadowOf(main).getNextStartedActivity().getStringExtra("URL");
        assertTrue(slide, slide.startsWith(BACKEND.url() + "/index.php/") && slide.endsWith(".html?app=1"));
        // These four cards open without sign-in. The arrays pair each card with the screen it must
        // start, by index.
        int[] cards = {R.id.btn_lorvadex_culture, R.id.btn_lorvadex_periphery, R.id.btn_lorvadex_product, R.id.btn_lorvadex_news};
        Class<?>[] screens = {LorvadexActivity.class, TehuiActivity.class, ProductActivity.class, GardenNewsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // While signed out, the social and personal cards start nothing and toast the
        // not-logged-in tip.
        main.findViewById(R.id.btn_lorvadex_social).performClick();
        main.findViewById(R.id.btn_lorvadex_personal).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.tips_not_login), ShadowToast.getTextOfLatestToast());
        // After login, the same two cards start their screens.
        login("10001", "123456");
        main.findViewById(R.id.btn_lorvadex_social).performClick();
        assertEquals(SocialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_lorvadex_personal).performClick();
        assertEquals(PersonalServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyIntroPlaysTheVideoAndOpensItsPages() throws Exception {
        MainActivity main = main(R.id.btn_main_tab_index);
        main.findViewById(R.id.btn_lorvadex_culture).performClick();
        LorvadexActivity company = follow(main, LorvadexActivity.class);
        View play = company.findViewById(R.id.btn_lorvadex_play);
        waitFor(() -> play.getVisibility() == View.VISIBLE);
        click(play);
        // Play hands the intro to another app as an ACTION_VIEW intent, with the backend's MP4 URL
        // and the video/mp4 type.
        Intent video = shadowOf(company).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(BACKEND.url() + "/uploads/intro.mp4", video.getDataString());
        assertEquals("video/mp4", video.getType());
        // Buttons, titles and page paths are matched by index, and each opens WebActivity with
        // JavaScript off. For example, index 1 loads WEB + honour.html?app=1.
        int[] buttons = {R.id.btn_lorvadex_culture, R.id.btn_lorvadex_honor, R.id.btn_lorvadex_history,
                R.id.btn_lorvadex_culture_idea, R.id.btn_lorvadex_quality_idea, R.id.btn_lorvadex_manage_idea};
        int[] titles = {R.string.lorvadex_profile, R.string.lorvadex_honor, R.string.lorvadex_history,
                R.string.lorvadex_culture_idea, R.string.lorvadex_quality_idea, R.string.lorvadex_manage_idea};
        String[] pages = {"company/introduce", "honour", "history", "culture", "quality", "management"};
        for (int i = 0; i < buttons.length; i++) {
            // click is used rather than performClick, because these clicks follow each other
            // within the double-click guard.
            click(company.findViewById(buttons[i]));
            web(company, titles[i], WEB + pages[i] + ".html?app=1", false);
        }
    }

    @Test
    public void eightProductPagesOpen() {
        // Each product card starts its WebActivity during the click itself, so no waiting is
        // needed.
        MainActivity main = main(R.id.btn_main_tab_index);
        main.findViewById(R.id.btn_lorvadex_product).performClick();
        ProductActivity products = follow(main, ProductActivity.class);
        int[] cards = {R.id.m_product_1, R.id.m_product_2, R.id.m_product_3, R.id.m_product_4,
                R.id.m_product_5, R.id.m_product_6, R.id.m_product_7, R.id.m_product_8};
        int[] titles = {R.string.product_1, R.string.product_2, R.string.product_3, R.string.product_4,
                R.string.product_5, R.string.product_6, R.string.product_7, R.string.product_8};
        // Paths mix top-level pages and products/ pages. For example, card 2 loads WEB +
        // products/fingerprint.html?app=1.
        String[] pages = {"smartcity", "products/fingerprint", "products/touchscreen", "products/yejing",
                "products/camera", "mems", "metalmesh", "smartcar"};
        for (int i = 0; i < cards.length; i++) {
            products.findViewById(cards[i]).performClick();
            web(products, titles[i], WEB + pages[i] + ".html?app=1", false);
        }
    }

    /** Also PullToRefreshView in state 3: pulling up loads the next page, pulling down reloads page 1. */
    @Test
    public void gardenNewsPagesAndOpensTheDetail() throws Exception {
        MainActivity main = main(R.id.btn_main_tab_index);
        main.findViewById(R.id.btn_lorvadex_news).performClick();
        GardenNewsActivity garden = follow(main, GardenNewsActivity.class);
        ListView list = garden.findViewById(R.id.lv_graden_news);
        PullToRefreshView ptr = garden.findViewById(R.id.pulltorefreshview);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds 10 items.
        assertEquals(10, list.getAdapter().getCount());
        // With this ticket the next request gets an error reply, which the screen shows as that
        // toast.
        PassTicketManager.PASSTICKET = "expired"; // a failed pull up skips no page
        pull(ptr, -400);
        waitFor(() -> "签章无效".equals(ShadowToast.getTextOfLatestToast()));
        pull(ptr, -400);
        // This pull adds exactly item 11, the second page, so the failed pull did not advance the
        // page number. The pull after it finds nothing more and toasts the no-more tip.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("夏季防暑降温通知", ((MMessage) list.getAdapter().getItem(10)).getTitle());
        pull(ptr, -400);
        waitFor(() -> garden.getString(R.string.tips_no_more).equals(ShadowToast.getTextOfLatestToast()));
        // Pulling down reloads page 1, so the list shrinks back to 10.
        pull(ptr, 400);
        waitFor(() -> list.getAdapter().getCount() == 10);
        MMessage first = (MMessage) list.getAdapter().getItem(0);
        // The detail's title is the row's title. Its body arrives through loadDataWithBaseURL and
        // must contain that title.
        clickRow(list, 0);
        NewsActivity detail = follow(garden, NewsActivity.class);
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.tv_navigation_title)).getText().toString());
        WebView view = detail.findViewById(R.id.webView);
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains(first.getTitle()));
        // An unknown ID must toast the not-found message and close the progress dialog.
        NewsActivity gone = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("ID", "none")).setup().get();
        waitFor(() -> "新闻不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gone.proDialog.isShowing());
    }

    /** The tab, opened signed out, fills on the login broadcast. Also PullToRefreshView in state 1: pulling down reloads, pulling up does nothing. */
    @Test
    public void messagesMergeAttendanceAndGroupNews() throws Exception {
        MainActivity main = main(R.id.btn_main_tab_msg);
        login("10001", "123456");
        ListView list = main.findViewById(R.id.lv_main_message);
        waitFor(() -> list.getAdapter() != null);
        // The scan finds a news row with id 3 and an attendance row whose content ends in the -迟到
        // suffix. Either index stays -1 if no row matches.
        int attendance = -1, news = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MMessage m = (MMessage) list.getAdapter().getItem(i);
            if (m.isNews() && m.getId().equals("3")) news = i;
            if (!m.isNews() && m.getContent().endsWith("-迟到")) attendance = i;
        }
        String abnormal = ((MMessage) list.getAdapter().getItem(attendance)).getContent();
        clickRow(list, attendance);
        AttendanceActivity notice = follow(main, AttendanceActivity.class);
        // The attendance notice quotes the row's content inside its sentence.
        assertTrue(((TextView) notice.findViewById(R.id.tv_attendance)).getText().toString().contains("您于" + abnormal + "，"));
        clickRow(list, news);
        NewsActivity detail = follow(main, NewsActivity.class);
        WebView view = detail.findViewById(R.id.webView);
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null);
        // News rows here load the park news page by URL, whereas garden news loads HTML data.
        assertEquals(BACKEND.url() + "/index.php/news/park.html?app=1", shadowOf(view).getLastLoadedUrl());

        // In this state a pull up leaves scrollY at 0. A pull down leaves it negative while
        // refreshing, and it returns to 0 when the refresh is done.
        PullToRefreshView ptr = main.findViewById(R.id.pulltorefreshview);
        pull(ptr, -400);
        assertEquals(0, ptr.getScrollY());
        pull(ptr, 400);
        assertTrue(ptr.getScrollY() < 0);
        waitFor(() -> ptr.getScrollY() == 0);
    }

    @Test
    public void callUpListShowsBadgesAndOpensTheDetail() throws Exception {
        login("10001", "123456");
        SocialActivity social = start(SocialActivity.class);
        social.findViewById(R.id.btn_social_convene).performClick();
        // The hold is taken before ZhaojiActivity is created, so its first-page load stays queued
        // while the pull up happens.
        CountDownLatch hold = holdTasks(); // a pull up while the first page loads is dropped, and its footer closes
        ZhaojiActivity callUps = follow(social, ZhaojiActivity.class);
        PullToRefreshView ptr = callUps.findViewById(R.id.pulltorefreshview);
        pull(ptr, -400);
        hold.countDown();
        // scrollY is already 0 right after release, showing the pull up was dropped and its footer
        // closed.
        assertEquals(0, ptr.getScrollY());
        ListView list = callUps.findViewById(R.id.lv_graden_news);
        waitFor(() -> list.getAdapter() != null);
        // Each row adds its id followed by its badge text, as in '7火热报名中 '. Items 7 and 8 must
        // appear next to each other in that order.
        StringBuilder badges = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            News n = (News) list.getAdapter().getItem(i);
            TextView badge = list.getAdapter().getView(i, null, list).findViewById(R.id.baoming);
            badges.append(n.getId()).append(badge.getText()).append(' ');
        }
        assertTrue(badges.toString(), badges.toString().contains("7火热报名中 8报名已结束"));
        // Row 0 starts NewsActivity with the item's id as the ID extra.
        clickRow(list, 0);
        Intent next = shadowOf(callUps).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((News) list.getAdapter().getItem(0)).getId(), next.getStringExtra("ID"));
    }

    /** A member's avatar opens the browser; saving into a missing folder says nothing, a real save says so. */
    @Test
    public void imageBrowserSavesTheImageAndSaysSoOnlyWhenSaved() throws Exception {
        login("10001", "123456");
        OfilmerActivity member = Robolectric.buildActivity(OfilmerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OfilmerActivity.class).putExtra("UID", "1002")).setup().get();
        // The test waits until the page's progress dialog closes before clicking the avatar.
        waitFor(() -> !member.proDialog.isShowing());
        member.findViewById(R.id.iv_ofilmer_headimg).performClick();
        BrowserActivity browser = follow(member, BrowserActivity.class);
        File dir = new File(Environment.getExternalStorageDirectory(), "ofilmdownpic");
        File saved = new File(dir, "head2.png");
        // File.delete returns false when the folder is missing or not empty, so this also checks
        // the starting state.
        assertTrue(dir.delete());
        browser.findViewById(R.id.savePic).performClick();
        // runQueuedTasks waits for the save task and delivers its result. A save into the missing
        // folder must show no toast at all.
        runQueuedTasks();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once the folder is recreated, the second save must write head2.png and toast the saved
        // message.
        assertTrue(dir.mkdir());
        browser.findViewById(R.id.savePic).performClick();
        waitFor(() -> "图片已保存(SD>ofilmdownpic)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void meTabOpensAboutAndHelp() {
        MainActivity main = main(R.id.btn_main_tab_me);
        main.findViewById(R.id.btn_me_about).performClick();
        // The about and help pages enable JavaScript, unlike the company and product pages.
        web(main, R.string.title_about, WEB + "abofilm.html?app=1", true);
        main.findViewById(R.id.btn_me_help).performClick();
        WebView help = web(main, R.string.help, WEB + "helpcenter.html?app=1", true);
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, WEB + "helpcenter.html?id=2#pay"); // a link in the page
        // The WebViewClient inserts app=1 before the fragment, so ...?id=2#pay becomes
        // ...?id=2&app=1#pay.
        assertEquals(WEB + "helpcenter.html?id=2&app=1#pay", shadowOf(help).getLastLoadedUrl());
    }

    @Test
    public void updateCheckSaysCurrentThenDownloadsANewerVersion() throws Exception {
        MainActivity main = main(R.id.btn_main_tab_me);
        main.findViewById(R.id.btn_me_update).performClick();
        // The update check answers with a CustomDialog. While the backend's version is current, it
        // shows the up-to-date tip.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.tips_update_new), ((TextView) dialog.findViewById(R.id.txt_dlg_context)).getText().toString());
        dialog.findViewById(R.id.btn_dlg_confirm1).performClick();
        // setAppVersion returns the previous version. It is restored in finally, so later tests
        // see the current version even if the wait fails.
        String old = BACKEND.setAppVersion("1.1");
        try {
            main.findViewById(R.id.btn_me_update).performClick();
            // The wait needs a dialog other than the first one, so the earlier up-to-date dialog
            // cannot satisfy it.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog() != dialog);
        } finally {
            BACKEND.setAppVersion(old);
        }
        Dialog update = ShadowDialog.getLatestDialog();
        // The title is the update tip followed by the new version, and the content is the
        // backend's release notes.
        assertEquals(main.getString(R.string.tips_update) + "1.1", ((TextView) update.findViewById(R.id.txt_dlg_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.txt_dlg_context)).getText().toString());
        // Confirming must enqueue exactly one DownloadManager request for the backend's APK,
        // titled with the new version.
        update.findViewById(R.id.btn_dlg_confirm).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(BACKEND.url() + "/uploads/ofilmbao.apk", shadowOf(request).getUri().toString());
        assertEquals("ofilmbao_1.1.apk", shadowOf(request).getTitle().toString());
    }
}
