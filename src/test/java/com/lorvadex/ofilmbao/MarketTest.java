/*
 * Exercises the flea market and the offers screens through their real views under Robolectric.
 * Each test logs in or not through inherited helpers, opens a screen and hops from screen to
 * screen with follow, which records the request intent in lastIntent so that giveResult can later
 * hand a finished screen's result back. page and list reach into pager fragments and poll until
 * their adapters exist, because data loads asynchronously. touch, tap, click and pullUp imitate
 * user gestures, with pauses that clear the app's 250 ms double-tap guard. holdTasks with
 * runQueuedTasks lines up a result and a pull-up so that both are pending at once.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.adpater.TehuiAdp;
import com.lorvadex.ofilmbao.constants.MarketType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.lorvadex.ofilmbao.model.Junk;
import com.lorvadex.ofilmbao.model.JunkImage;
import com.lorvadex.ofilmbao.model.JunkResponse;
import com.lorvadex.ofilmbao.ui.BrowserJunkActivity;
import com.lorvadex.ofilmbao.ui.JunkDetailsActivity;
import com.lorvadex.ofilmbao.ui.JunkMarketActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.MapActivity;
import com.lorvadex.ofilmbao.ui.MyJunkActivity;
import com.lorvadex.ofilmbao.ui.MyReleaseActivity;
import com.lorvadex.ofilmbao.ui.PostJunkActivity;
import com.lorvadex.ofilmbao.ui.SelectPhotoActivity;
import com.lorvadex.ofilmbao.ui.ShopDetailsActivity;
import com.lorvadex.ofilmbao.ui.SocialActivity;
import com.lorvadex.ofilmbao.ui.TehuiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Flea market (tabs, details, posting, my items) and offers (tabs, shop, map), through the app's screens. */
public class MarketTest extends AppTest {

    /**
     * Intent of the last screen opened by follow. Tests keep it to hand that screen's result back
     * later or to read its extras, and each new follow overwrites it.
     */
    private Intent lastIntent;

    /** Follows the activity that {@code from} started last and opens it. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        lastIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), lastIntent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, lastIntent).setup().get();
    }

    /** Hands a finished activity's result back to its caller, as the system does. */
    private static void giveResult(Activity caller, Intent request, Activity finished) {
        // Checks that the screen really called finish, since only then would the system deliver
        // its result code and data to the caller.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static View page(Activity a, int pagerId, int i) {
        ViewPager pager = a.findViewById(pagerId);
        // Returns the view of the fragment that the adapter's getItem gives for index i. This is
        // null while that fragment has no view, which list polls for.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The list or grid of a page, once its adapter is there. */
    private static AdapterView<?> list(Activity a, int pagerId, int i, int listId) throws Exception {
        // Polls until both the page's view and the list's adapter exist, because pages and their
        // data arrive asynchronously.
        waitFor(() -> page(a, pagerId, i) != null && ((AdapterView<?>) page(a, pagerId, i).findViewById(listId)).getAdapter() != null);
        return page(a, pagerId, i).findViewById(listId);
    }

    /** A user's touch on a tab button. */
    private static void touch(Activity a, int id) {
        long t = SystemClock.uptimeMillis();
        // Dispatches real down and up events at the same uptime, at point (1,1). This exercises
        // the tab button's touch handling, which performClick would bypass.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Scrolls to the end of the page and pulls it up, as a user asks for more. */
    private static void pullUp(View page) {
        ViewGroup ptr = page.findViewById(R.id.pulltorefreshview);
        // Child 1 of the pull-to-refresh layout is taken as its content, and a scroll far beyond
        // any real height puts it at its end before the drag.
        View content = ptr.getChildAt(1);
        content.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y value: down at 1000, move to 500, then 0, then up, all at
        // x 10. That is an upward drag of 1000 pixels fed straight to the layout's onTouchEvent.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            ptr.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    private static void click(AdapterView<?> list, int position) throws Exception {
        // Uses the same 260 ms pause as tap, so an item click that follows another tap is not
        // dropped.
        Thread.sleep(260);
        // The row id is taken from the adapter, so item listeners that read the id get the real
        // one even though no row view is passed.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> junkIds(AdapterView<?> grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every item is cast to Junk. The ids keep adapter order, so comparing two lists
            // checks order as well as content.
            ids.add(((Junk) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** A click after a pause, as the app drops a second tap within 250 ms. */
    private static void tap(Activity a, int id) throws Exception {
        Thread.sleep(260);
        a.findViewById(id).performClick();
    }

    private JunkMarketActivity openMarket() {
        // Reaches the flea market the way a user does: Home, then the social screen, then its
        // flea-market button, with each hop checked by follow.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_lorvadex_social).performClick();
        SocialActivity social = follow(main, SocialActivity.class);
        social.findViewById(R.id.btn_social_flea_market).performClick();
        return follow(social, JunkMarketActivity.class);
    }

    private TehuiActivity openOffers() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_lorvadex_periphery).performClick();
        return follow(main, TehuiActivity.class);
    }

    @Test
    public void marketTabsPageThroughItems() throws Exception {
        login("10003", "111111");
        for (int i = 0; i < 5; i++) { // more than one page (8) of items in all
            // Items are posted directly through HttpEngine rather than through the screens, so
            // they exist before the market first loads.
            HttpEngine.getInstance().postMarket(0, 0, 250, "page item " + i, null, "1", "x", "13800138000", null, new ArrayList<String>());
        }
        JunkMarketActivity market = openMarket();
        AdapterView<?> newest = list(market, R.id.vp_junk, 0, R.id.grid_junk_newest);
        List<String> first = junkIds(newest);
        // The newest tab's first load shows exactly one page of eight.
        assertEquals(8, first.size());
        tap(market, R.id.btn_junk_add); // a post comes back and reloads the tab; a pull up while that waits is dropped
        Intent add = shadowOf(market).getNextStartedActivity();
        // The latch is released only after both the post's result and a pull-up are in, so the
        // reload and the paging request are pending together. runQueuedTasks then lets both
        // finish.
        CountDownLatch hold = holdTasks();
        shadowOf(market).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("CAT_ID", MarketType.digit));
        pullUp(page(market, R.id.vp_junk, 0));
        hold.countDown();
        runQueuedTasks();
        assertEquals(first, junkIds(newest)); // the reload replaced the page
        pullUp(page(market, R.id.vp_junk, 0));
        // With no reload pending, this second pull-up must append a further page.
        waitFor(() -> newest.getAdapter().getCount() > 8);
        List<String> all = junkIds(newest), expected = new ArrayList<>(); // the same items in one request
        // Fetches, in a single index request, as many items as the grid now holds. Paging is then
        // compared with the server's own order, which would expose any gap or duplicate.
        for (Junk j : JSON.parseObject(HttpEngine.getInstance().getMarketIndex(null, 0, null, 0, all.size(), null, 0)
                .body().string(), JunkResponse.class).getData().getList()) {
            expected.add(j.getId());
        }
        // The first eight stay at the head, so paging only appended items.
        assertEquals(first, all.subList(0, 8));
        assertEquals(expected, all);
        // Tab buttons 2 to 4 map to pager pages 1 to 3. Every item on each page must carry the
        // category name at the same index in cats.
        String[] cats = {"数码", "家电", "其他"};
        int[] tabs = {R.id.btn_junk_menu2, R.id.btn_junk_menu3, R.id.btn_junk_menu4};
        for (int t = 0; t < 3; t++) {
            touch(market, tabs[t]);
            assertEquals(t + 1, ((ViewPager) market.findViewById(R.id.vp_junk)).getCurrentItem());
            AdapterView<?> grid = list(market, R.id.vp_junk, t + 1, R.id.grid_junk_newest);
            assertTrue(grid.getAdapter().getCount() > 0);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                assertEquals(cats[t], ((Junk) grid.getAdapter().getItem(i)).getCat_name());
            }
        }
    }

    @Test
    public void itemDetailsShowImagesAndCallTheSeller() throws Exception {
        login("10003", "111111");
        JunkMarketActivity market = openMarket();
        AdapterView<?> newest = list(market, R.id.vp_junk, 0, R.id.grid_junk_newest);
        // Clicks the item whose id is "1", wherever it sits in the first page's order.
        click(newest, junkIds(newest).indexOf("1"));
        JunkDetailsActivity details = follow(market, JunkDetailsActivity.class);
        waitFor(() -> text(details, R.id.tv_junk_details_name).equals("二手手机"));
        assertEquals("800元", text(details, R.id.tv_junk_details_price));
        // Opened by user 10003, this item shows no delete button, while its images are shown.
        assertEquals(View.GONE, details.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.junk_imgs).getVisibility());
        tap(details, R.id.btn_junk_details_phone);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
        ViewPager images = details.findViewById(R.id.vp_junk_details);
        images.setCurrentItem(1);
        // Idling lets the pager lay out the page just selected before its child view is clicked.
        shadowOf(details.getMainLooper()).idle();
        images.getChildAt(1).performClick();
        BrowserJunkActivity browser = follow(details, BrowserJunkActivity.class);
        ViewPager pages = browser.findViewById(R.id.vp_browser);
        assertEquals(2, pages.getAdapter().getCount());
        // The browser opens on the image that was tapped, index 1 of 2.
        assertEquals(1, pages.getCurrentItem());
        // The extra is read back as a serialized list of JunkImage, and its second image's URI is
        // checked.
        assertTrue(((List<JunkImage>) lastIntent.getSerializableExtra("IMAGEURLS")).get(1).getUri().endsWith("/uploads/pic2.png"));
        // The delete also asserts that the download directory existed, so the save below is sure
        // to fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ofilmdownpic").delete()); // a save that fails says nothing
        browser.findViewById(R.id.savePic).performClick();
        // Once queued tasks have run, no toast at all may have appeared.
        runQueuedTasks();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postedItemWithPhotoTopsItsTab() throws Exception {
        login("10003", "111111");
        File photo = new File(Environment.getExternalStorageDirectory(), "ofilmbaoCamara/IMG_post.jpg");
        photo.getParentFile().mkdirs();
        // Writes a real 40 by 30 JPEG with ImageIO under ofilmbaoCamara on external storage, so an
        // image file exists before the picker opens.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        JunkMarketActivity market = openMarket();
        touch(market, R.id.btn_junk_menu3); // the appliances tab, seen before the post
        // Waiting for the appliances list means that tab has loaded once, so the final check shows
        // that the post refreshes it.
        list(market, R.id.vp_junk, 2, R.id.grid_junk_newest);
        touch(market, R.id.btn_junk_menu1);
        list(market, R.id.vp_junk, 0, R.id.grid_junk_newest);
        tap(market, R.id.btn_junk_add);
        PostJunkActivity post = follow(market, PostJunkActivity.class);
        // Saved now, because the following follow replaces lastIntent with the photo picker's
        // request.
        Intent postRequest = lastIntent;
        // nanoTime keeps the title unique across runs, so the top-item checks cannot match an
        // older post.
        String title = "电风扇 " + System.nanoTime();
        ((TextView) post.findViewById(R.id.et_post_junk_title)).setText(title);
        ((TextView) post.findViewById(R.id.et_post_junk_price)).setText("60");
        ((TextView) post.findViewById(R.id.et_post_junk_description)).setText("落地扇，能摇头");
        ((TextView) post.findViewById(R.id.et_post_junk_phone_number)).setText("13800138000");
        tap(post, R.id.btn_post_junk_cats);
        PopupWindow picker = shadowOf(post.getApplication()).getLatestPopupWindow();
        // In the category popup, child 1 holds the number picker column and child 2 of child 0 is
        // the confirm button. Value 1 selects the second category.
        ViewGroup root = (ViewGroup) picker.getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick(); // confirm
        assertEquals("家电", text(post, R.id.btn_post_junk_cats));
        AdapterView<?> photos = post.findViewById(R.id.grid_junk_release);
        // Before any photo is chosen, the grid's last cell is the one that opens
        // SelectPhotoActivity.
        click(photos, photos.getAdapter().getCount() - 1);
        SelectPhotoActivity select = follow(post, SelectPhotoActivity.class);
        AdapterView<?> grid = select.findViewById(R.id.grid_select_photo);
        waitFor(() -> grid.getAdapter() != null);
        click(grid, 1);
        tap(select, R.id.tv_finish);
        // lastIntent is still the picker request here, so the result goes back as the reply to it.
        giveResult(post, lastIntent, select);
        // One chosen photo plus the cell that adds more.
        assertEquals(2, photos.getAdapter().getCount());
        tap(post, R.id.tv_publish);
        waitFor(post::isFinishing);
        // The result goes back against postRequest, because lastIntent now holds the picker
        // request.
        giveResult(market, postRequest, post);
        AdapterView<?> newest = page(market, R.id.vp_junk, 0).findViewById(R.id.grid_junk_newest);
        // After the result, the newest tab reloads with the new post first.
        waitFor(() -> ((Junk) newest.getAdapter().getItem(0)).getName().equals(title));
        touch(market, R.id.btn_junk_menu3);
        Junk top = (Junk) list(market, R.id.vp_junk, 2, R.id.grid_junk_newest).getAdapter().getItem(0);
        assertEquals(title, top.getName());
        // The thumbnail path shows that the photo was uploaded with the post.
        assertTrue(top.getThumb().contains("/uploads/bbs_"));
    }

    @Test
    public void postWithoutChoosingACategoryLandsInOthers() throws Exception {
        login("10003", "111111");
        JunkMarketActivity market = openMarket();
        touch(market, R.id.btn_junk_menu4);
        // The others grid is taken before posting, and this same view must come to show the new
        // post first.
        AdapterView<?> others = list(market, R.id.vp_junk, 3, R.id.grid_junk_newest);
        tap(market, R.id.btn_junk_add);
        PostJunkActivity post = follow(market, PostJunkActivity.class);
        String title = "旧书 " + System.nanoTime();
        ((TextView) post.findViewById(R.id.et_post_junk_title)).setText(title);
        ((TextView) post.findViewById(R.id.et_post_junk_price)).setText("5");
        ((TextView) post.findViewById(R.id.et_post_junk_description)).setText("一套旧书");
        ((TextView) post.findViewById(R.id.et_post_junk_phone_number)).setText("13800138000");
        tap(post, R.id.tv_publish);
        waitFor(post::isFinishing);
        giveResult(market, lastIntent, post);
        waitFor(() -> ((Junk) others.getAdapter().getItem(0)).getName().equals(title));
    }

    @Test
    public void myItemsListOnlyMineAndDeleteOne() throws Exception {
        // Logged in as 10002, whose own items are listed. The post below goes straight through
        // HttpEngine.
        login("10002", "654321");
        String title = "台灯 " + System.nanoTime();
        HttpEngine.getInstance().postMarket(0, 0, 249, title, null, "20", "台灯", "13900139002", null, new ArrayList<String>());
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_main_tab_me).performClick();
        // Idling lets the Me tab's content settle before its release button is looked up.
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.btn_me_my_release).performClick();
        MyReleaseActivity release = follow(main, MyReleaseActivity.class);
        tap(release, R.id.btn_my_junk);
        MyJunkActivity mine = follow(release, MyJunkActivity.class);
        AdapterView<?> rows = mine.findViewById(R.id.lv_my_junk);
        waitFor(() -> rows.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((Junk) rows.getAdapter().getItem(i)).getName());
        }
        // The newest post comes first, followed by two known items of this user; subList allows
        // more items after them.
        assertEquals(Arrays.asList(title, "蓝牙耳机", "电饭煲"), names.subList(0, 3));
        click(rows, 0);
        JunkDetailsActivity details = follow(mine, JunkDetailsActivity.class);
        Intent request = lastIntent;
        waitFor(() -> text(details, R.id.tv_junk_details_name).equals(title));
        tap(details, R.id.btn_delete);
        waitFor(details::isFinishing);
        assertEquals(details.getString(R.string.tips_delete), ShadowToast.getTextOfLatestToast());
        CountDownLatch hold = holdTasks(); // still pulling up for more when the delete comes back
        pullUp(mine.findViewById(android.R.id.content));
        // The delete result arrives while the pull-up is held. Once both run, the extra page is
        // empty and the no-more toast is the latest one.
        giveResult(mine, request, details);
        hold.countDown();
        runQueuedTasks();
        assertEquals(mine.getString(R.string.tips_no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rows.getVisibility()); // the empty extra page leaves the list in place
        // A downward pull then refreshes the list, after which the deleted post may no longer be
        // first.
        pull(mine.findViewById(R.id.pulltorefreshview), 400);
        waitFor(() -> !((Junk) rows.getAdapter().getItem(0)).getName().equals(title));
    }

    @Test
    public void offersTabsShowTheirShops() throws Exception {
        TehuiActivity offers = openOffers();
        int[] tabs = {R.id.btn_tehui_menu1, R.id.btn_tehui_menu2, R.id.btn_tehui_menu3, R.id.btn_tehui_menu4};
        int[] lists = {R.id.lv_tehui_shopping, R.id.lv_tehui_cate, R.id.lv_tehui_recreation, R.id.lv_tehui_grogshop};
        String[] shops = {"超市", "湘菜馆", "电影院", "洗车店"};
        // Tabs are walked from last to first, so every touch is a real switch away from the
        // current page.
        for (int t = 3; t >= 0; t--) {
            touch(offers, tabs[t]);
            assertEquals(t, ((ViewPager) offers.findViewById(R.id.vp_tehui)).getCurrentItem());
            AdapterView<?> rows = list(offers, R.id.vp_tehui, t, lists[t]);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                names.add(((TehuiAdp) rows.getAdapter()).getItem(i).getName());
            }
            // The names list serves as the failure message, showing what the tab actually held.
            assertTrue(names.toString(), names.contains(shops[t]));
        }
    }

    /** A pull while the first page loads is dropped, and a failed one (expired pass ticket) is retried: no page is skipped. */
    @Test
    public void offersPagingSkipsNoPage() throws Exception {
        // The hold covers opening the offers screen and one pull-up, so that pull-up happens while
        // the first page is still loading. The finally block releases the hold even if opening
        // fails.
        CountDownLatch hold = holdTasks();
        TehuiActivity offers;
        View shopping;
        try {
            offers = openOffers();
            shopping = page(offers, R.id.vp_tehui, 0);
            pullUp(shopping);
        } finally {
            hold.countDown();
        }
        AdapterView<?> rows = list(offers, R.id.vp_tehui, 0, R.id.lv_tehui_shopping);
        // Ten rows mean the early pull-up added nothing.
        assertEquals(10, rows.getAdapter().getCount());
        // Overwriting the shared pass ticket makes the next paging request fail with the toast
        // awaited below.
        PassTicketManager.PASSTICKET = "expired";
        pullUp(shopping);
        waitFor(() -> "签章无效".equals(ShadowToast.getTextOfLatestToast()));
        // A retry after the failure must ask for that same second page, so the list grows from 10
        // to exactly 12 and ends with the expected shop.
        pullUp(shopping);
        waitFor(() -> rows.getAdapter().getCount() == 12);
        assertEquals("百货商场", ((TehuiAdp) rows.getAdapter()).getItem(11).getName());
    }

    @Test
    public void shopDetailsCallAndMap() throws Exception {
        TehuiActivity offers = openOffers();
        AdapterView<?> rows = list(offers, R.id.vp_tehui, 1, R.id.lv_tehui_cate);
        // Finds the named shop's row by a linear scan of the adapter.
        int at = 0;
        while (!((TehuiAdp) rows.getAdapter()).getItem(at).getName().equals("湘菜馆")) at++;
        click(rows, at);
        ShopDetailsActivity shop = follow(offers, ShopDetailsActivity.class);
        waitFor(() -> text(shop, R.id.tv_tehui_details_name).equals("湘菜馆"));
        assertEquals("营业时间：09:00-21:00", text(shop, R.id.tv_tehui_details_time));
        assertEquals("员工九折", text(shop, R.id.tv_tehui_details_describe));
        shop.findViewById(R.id.btn_tehui_details_phone).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0791-88001003", dial.getDataString());
        shop.findViewById(R.id.btn_tehui_details_location).performClick();
        MapActivity map = follow(shop, MapActivity.class);
        assertEquals("湘菜馆", text(map, R.id.tv_map_title));
        assertEquals("南昌市高新区艾溪湖北路3号", text(map, R.id.tv_map_address));
        assertEquals("营业时间：09:00-21:00", text(map, R.id.tv_map_time));
        Object baiduMap = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mv_map)).getMap();
        // The map's centre is read through reflection from its field named center. Its latitude
        // must be 28.68 within 1e-9.
        java.lang.reflect.Field center = baiduMap.getClass().getDeclaredField("center");
        center.setAccessible(true);
        assertEquals(28.68, ((com.baidu.mapapi.model.LatLng) center.get(baiduMap)).latitude, 1e-9);
    }
}
