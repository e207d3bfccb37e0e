/*
 * Drives the social features end to end through the app's own screens under Robolectric: the hub
 * and tab, the category boards, posting with photos, post and carpool details, and a user's own
 * releases. Small helpers act as a user. tap and tapItem click and then drain the main looper,
 * open takes the next started intent and builds that activity, returnTo feeds a finished child's
 * result back, and idle waits for a screen's progress dialog to close. A flow is always login,
 * start, tap, open, idle, then asserts on list adapters, and each step needs the previous one to
 * have queued its intent or finished its request. Content strings carry System.nanoTime() so runs
 * do not match earlier posts.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Bbs;
import com.lorvadex.ofilmbao.model.Che;
import com.lorvadex.ofilmbao.ui.BbsActivity;
import com.lorvadex.ofilmbao.ui.BbsDetailsActivity;
import com.lorvadex.ofilmbao.ui.JunkMarketActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.MyReleaseActivity;
import com.lorvadex.ofilmbao.ui.OfilmerActivity;
import com.lorvadex.ofilmbao.ui.PincheActivity;
import com.lorvadex.ofilmbao.ui.PincheDetailsActivity;
import com.lorvadex.ofilmbao.ui.PostPincheActivity;
import com.lorvadex.ofilmbao.ui.PostBbsActivity;
import com.lorvadex.ofilmbao.ui.PreviewActivity;
import com.lorvadex.ofilmbao.ui.SelectPhotoActivity;
import com.lorvadex.ofilmbao.ui.SocialActivity;
import com.lorvadex.ofilmbao.ui.ZhaojiActivity;

import com.bigkoo.pickerview.TimePopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Social hub, board and carpool jobs, through the app's screens on the backend stand-in. */
public class SocialTest extends AppTest {

    /** A user's tap: waits out Utils.isFastDoubleClick first. */
    static void tap(View v) throws InterruptedException {
        // The pause keeps two taps in a row from being treated as a fast double click and ignored.
        Thread.sleep(260);
        assertTrue(v.performClick());
        // This runs the main-thread work the click posted, such as starting activities, showing
        // popups or delivering replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the last tap started, opened as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Each call consumes one started intent, so every open must follow the tap that started
        // that screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist and its first load has
        // begun.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // Only a finishing child has settled its result code and data.
        assertTrue(child.isFinishing());
        // The child's own intent identifies which startActivityForResult call of the parent this
        // result answers.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Like tap, but it clicks adapter position i with no view and id 0, after the same
     * anti-double-click pause.
     */
    static void tapItem(AdapterView<?> v, int i) throws InterruptedException {
        Thread.sleep(260);
        assertTrue(v.performItemClick(null, i, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(BaseActivity a) throws Exception {
        // The progress dialog closing marks the end of the screen's network call. proDialog must
        // already exist, or this throws.
        waitFor(() -> !a.proDialog.isShowing());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The helper waits for the screen's load first, so the returned list holds the server's reply.
     */
    static <T extends BaseActivity> ListView list(T a, int id) throws Exception {
        idle(a);
        return a.findViewById(id);
    }

    static View row(ListView lv, int i) {
        // A fresh row is built for position i with no recycled view, so its texts show the item's
        // current fields.
        return lv.getAdapter().getView(i, null, lv);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> items(ListView lv) {
        List<T> l = new ArrayList<>();
        // The cast is unchecked. If the caller's element type does not match what the adapter
        // holds, a ClassCastException comes later, when an element is used.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add((T) lv.getAdapter().getItem(i));
        return l;
    }

    static List<Bbs> posts(ListView lv) {
        return items(lv);
    }

    static String ids(ListView lv) {
        String ids = "";
        // Ids are joined in adapter order, so comparing two results checks both membership and
        // order. An empty list gives an empty string.
        for (Bbs b : posts(lv)) ids += b.getBbs_id() + ",";
        return ids;
    }

    /** Picks entry i of the latest picker popup and confirms it. */
    static void pick(int i) throws InterruptedException {
        // The popup content has two children. Child 0 is a button bar whose third child confirms,
        // and child 1 wraps the NumberPicker.
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).setValue(i);
        tap(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    /** The clickable view that shows this text, anywhere under root. */
    static View withText(View root, String text) {
        // Once the text matches, the loop climbs parents until one has a click listener. It
        // assumes such an ancestor exists.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            while (!root.hasOnClickListeners()) root = (View) root.getParent();
            return root;
        }
        // Children are searched depth-first, in order. The first match wins, and null comes back
        // when none match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Scrolls the list to its end and pulls up past the footer, as a user asks for more. */
    static void pullUp(BaseActivity a) {
        ViewGroup ptr = a.findViewById(R.id.pulltorefreshview);
        // Child 1 is the scrolling list. 1 << 20 pixels is far past any real end, so the pull
        // counts as being at the bottom.
        ptr.getChildAt(1).scrollTo(0, 1 << 20);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // One gesture shares one timestamp: down at y 700, then move and up at y 100. This
            // 600-pixel upward drag asks for the next page.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? 700 : 100, 0));
        }
    }

    static MainActivity main(String staffid, String pwd) throws Exception {
        // Logs in, then launches home as that signed-in user.
        login(staffid, pwd);
        return start(MainActivity.class);
    }

    static BbsActivity board(Activity hub, int card) throws Exception {
        // card is the id of a hub button that must start a BbsActivity.
        tap(hub.findViewById(card));
        return open(hub, BbsActivity.class);
    }

    @Test
    public void socialHubAndTabOpenEachSection() throws Exception {
        MainActivity main = main("10001", "123456");
        tap(main.findViewById(R.id.btn_lorvadex_social));
        SocialActivity hub = open(main, SocialActivity.class);
        // Switching main to its social tab puts the same cards into main's view tree, so both the
        // hub and main are checked.
        tap(main.findViewById(R.id.btn_main_tab_social));
        for (Activity from : new Activity[]{hub, main}) {
            int[] cards = {R.id.btn_social_convene, R.id.btn_social_flea_market, R.id.btn_social_carpool,
                    R.id.btn_social_engagement, R.id.btn_social_joint_rent, R.id.btn_social_lost};
            // The first three cards open their own screens. The last three open the shared board
            // with a BBSCAT extra, whose category is matched at index i minus 3.
            Class<?>[] screens = {ZhaojiActivity.class, JunkMarketActivity.class, PincheActivity.class};
            int[] cats = {BbsType.engagement, BbsType.rent, BbsType.lost};
            for (int i = 0; i < cards.length; i++) {
                tap(from.findViewById(cards[i]));
                Intent next = shadowOf(from).getNextStartedActivity();
                if (i < 3) {
                    assertEquals(screens[i].getName(), next.getComponent().getClassName());
                } else {
                    assertEquals(BbsActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals(cats[i - 3], next.getIntExtra("BBSCAT", -1));
                }
            }
        }
    }

    @Test
    public void boardListsShowTheirRowsAndPageOn() throws Exception {
        login("10003", "111111");
        SocialActivity hub = start(SocialActivity.class);
        ListView rent = list(board(hub, R.id.btn_social_joint_rent), R.id.lv_convene);
        View hz = null;
        for (int i = 0; i < rent.getAdapter().getCount(); i++) {
            Bbs b = (Bbs) rent.getAdapter().getItem(i);
            // The previous row is passed back as convertView, to check that reused rows are
            // rebound rather than left stale.
            hz = rent.getAdapter().getView(i, hz, rent);
            assertEquals(b.getUdata().getPosition(), text(hz, R.id.tv_item_convene_info));
            // The label depends on the height field: "1" gives the first label on the blue shape,
            // and anything else gives the second label on the orange one.
            String type = b.getUdata().getHeight().equals("1") ? "合租" : "出租";
            assertEquals(type, text(hz, R.id.hz_type));
            assertEquals(type.equals("合租") ? R.drawable.shape_blue : R.drawable.shape_orange,
                    shadowOf(hz.findViewById(R.id.hz_type).getBackground()).getCreatedFromResId());
        }
        BbsActivity lostBoard = board(hub, R.id.btn_social_lost);
        ListView lost = list(lostBoard, R.id.lv_convene);
        int umbrella = 0;
        while (!"3".equals(posts(lost).get(umbrella).getBbs_id())) umbrella++;
        assertEquals("蓝色雨伞", text(row(lost, umbrella), R.id.sw_name));
        posts(lost).get(umbrella).getUdata().setAge(null); // a lost-item post without a phone: its call button does nothing
        // A freshly built row is used, so the button sees the cleared field.
        tap(row(lost, umbrella).findViewById(R.id.callPhone));
        assertNull(shadowOf(lostBoard).getNextStartedActivity());

        for (int i = 0; i < 6; i++) {
            // Six engagement posts are created through the engine, and reading each body waits for
            // its request. With a page of 5, the newest ("page 5") is first and "page 0" falls
            // onto the second page.
            HttpEngine.getInstance().postBbs(BbsType.engagement, null, null, null, "page " + i, null).body().string();
        }
        BbsActivity engagement = board(hub, R.id.btn_social_engagement);
        ListView lv = list(engagement, R.id.lv_convene);
        // Only the newest five load at first.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("page 5", text(row(lv, 0), R.id.tv_item_convene_content));
        pullUp(engagement);
        idle(engagement);
        List<Bbs> all = posts(lv);
        assertTrue(all.size() > 5);
        // Ids must fall strictly from row to row, newest first. This also proves no post repeats
        // across the page boundary.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(Integer.parseInt(all.get(i).getBbs_id()) < Integer.parseInt(all.get(i - 1).getBbs_id()));
        }
        // Index 5 is the first row of the second page, which is the oldest of the six new posts.
        assertEquals("page 0", all.get(5).getContent());
        // Pulls up until the post with id 1 is the last row.
        while (!"1".equals(posts(lv).get(lv.getAdapter().getCount() - 1).getBbs_id())) {
            pullUp(engagement);
            idle(engagement);
        }
        // At the end of the data, one more pull must add nothing.
        int oldest = lv.getAdapter().getCount();
        pullUp(engagement);
        idle(engagement);
        assertEquals(oldest, lv.getAdapter().getCount());
    }

    @Test
    public void engagementSexFilterKeepsOnlyThatSex() throws Exception {
        login("10001", "123456");
        BbsActivity engagement = board(start(SocialActivity.class), R.id.btn_social_engagement);
        ListView lv = list(engagement, R.id.lv_convene);
        // The unfiltered ids are kept for comparison once the filter is cleared.
        String all = ids(lv);
        View root = engagement.getWindow().getDecorView();
        for (String[] f : new String[][]{{"只看女", "女"}, {"只看男", "男"}}) {
            // On this board the add button opens the filter menu, and each option is found by its
            // label text.
            tap(engagement.findViewById(R.id.btn_convene_add));
            tap(withText(root, f[0]));
            idle(engagement);
            // A non-empty result is required, so an empty list cannot pass the per-row check
            // trivially.
            assertFalse(posts(lv).isEmpty());
            for (Bbs b : posts(lv)) assertEquals(f[1], b.getSex());
        }
        tap(engagement.findViewById(R.id.btn_convene_add));
        tap(withText(root, "全部"));
        idle(engagement);
        // Choosing the "all" option restores the same ids in the same order.
        assertEquals(all, ids(lv));
    }

    /** A file as the camera or the gallery writes it. */
    static String image(File f) throws Exception {
        // Parent directories are created first. A 40×30 JPEG at quality 90 is a small image that
        // still decodes.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The device's media store: lists the gallery's files and answers the camera intent's file scan. */
    public static class Media extends ContentProvider {
        /**
         * The field is static so the test can set paths before Robolectric creates the provider.
         * If it is left null, query throws.
         */
        static String[] gallery;

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored: every query gets one DATA column listing
         * the gallery paths in array order.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : gallery) c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Every call is answered with a file Uri built from arg, under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Nothing is ever stored, so type, insert, delete and update return empty values.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void postWithGalleryAndCameraPhotosLandsOnTopOfItsList() throws Exception {
        login("10001", "123456");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String b = image(new File(dir, "gallery_b.jpg"));
        // The gallery order is a then b. The test later selects b by its path, not by its
        // position.
        Media.gallery = new String[]{image(new File(dir, "gallery_a.jpg")), b};
        // Registers Media under the media store authority, so the app's image queries and calls
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        BbsActivity rent = board(start(SocialActivity.class), R.id.btn_social_joint_rent);
        idle(rent);
        tap(rent.findViewById(R.id.btn_convene_add));
        PostBbsActivity post = open(rent, PostBbsActivity.class);
        type(post, R.id.et_hz_where, "瑶湖");
        tap(post.findViewById(R.id.btn_post_hezu_type));
        // Picking entry 1 of the type picker makes the button show the second label.
        pick(1);
        assertEquals("出租", ((Button) post.findViewById(R.id.btn_post_hezu_type)).getText().toString());
        String content = "带照片的出租 " + System.nanoTime();
        type(post, R.id.et_bbs_release_content, content);

        GridView grid = post.findViewById(R.id.grid_bbs_release);
        // Cell 0 of the still-empty grid opens photo selection.
        tapItem(grid, 0);
        SelectPhotoActivity select = open(post, SelectPhotoActivity.class);
        idle(select);
        GridView photos = select.findViewById(R.id.grid_select_photo);
        int at = 0;
        while (!b.equals(photos.getAdapter().getItem(at))) at++;
        tapItem(photos, at);
        // Cell 0 of the selection grid starts the camera for a result, with an output Uri.
        tapItem(photos, 0);
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An image is written at the EXTRA_OUTPUT path, where the camera would write it, before OK
        // is returned.
        String shot = image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data, so the screen must rely on its own output path.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        returnTo(post, select);
        // The grid now holds b, the camera shot and one further cell.
        assertEquals(3, grid.getAdapter().getCount());

        // Previewing cell 0, which is b, and deleting it leaves the shot first, as checked below.
        tapItem(grid, 0);
        PreviewActivity preview = open(post, PreviewActivity.class);
        tap(preview.findViewById(R.id.tv_preview_delete));
        tap(preview.findViewById(R.id.btn_back));
        returnTo(post, preview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(shot, grid.getAdapter().getItem(0));

        // Publishing uploads the remaining photo and then finishes the form. The upload is
        // asynchronous, hence waitFor.
        tap(post.findViewById(R.id.tv_publish));
        waitFor(post::isFinishing);
        returnTo(rent, post);
        ListView lv = list(rent, R.id.lv_convene);
        Bbs top = posts(lv).get(0);
        assertEquals(content, top.getContent());
        assertEquals("瑶湖", text(row(lv, 0), R.id.tv_item_convene_info));
        assertEquals("出租", text(row(lv, 0), R.id.hz_type));
        // Only the shot survived the preview delete, so there is exactly one image, stored under
        // the backend's bbs upload path.
        assertEquals(1, top.getImages().size());
        assertTrue(BACKEND.url(), top.getImages().get(0).getBig().startsWith(BACKEND.url() + "/uploads/bbs_"));
    }

    static BbsDetailsActivity details(BbsActivity list, String content) throws Exception {
        ListView lv = list(list, R.id.lv_convene);
        int i = 0;
        // Scans by content, pulling up a page whenever the scan reaches the end. If the post never
        // appears, get throws once a pull adds nothing.
        while (!posts(lv).get(i).getContent().equals(content)) {
            if (++i == posts(lv).size()) {
                pullUp(list);
                idle(list);
            }
        }
        // Tapping the row opens its details, which load before the details screen is returned.
        tapItem(lv, i);
        BbsDetailsActivity d = open(list, BbsDetailsActivity.class);
        idle(d);
        return d;
    }

    static void comment(BbsDetailsActivity d, String text) throws Exception {
        type(d, R.id.et_bbs_details_content, text);
        tap(d.findViewById(R.id.tv_bbs_details_publish));
        idle(d);
    }

    @Test
    public void postDetailsCommentCallReportAndPoster() throws Exception {
        login("10001", "123456");
        BbsActivity lost = board(start(SocialActivity.class), R.id.btn_social_lost);
        BbsDetailsActivity d = details(lost, "在食堂捡到一把蓝色雨伞，请失主联系我。");
        View page = d.getWindow().getDecorView();
        assertEquals("娜娜", text(page, R.id.tv_item_convene_uname));
        assertEquals("蓝色雨伞", text(page, R.id.sw_name));

        // The call button must dial the poster's number. Action and data are compared as one
        // string, so a failure shows both.
        tap(d.findViewById(R.id.callPhone));
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900139002", dial.getAction() + " " + dial.getDataString());
        d.findViewById(R.id.callPhone).setTag(null); // as a post without a phone shows it: the tap does nothing
        tap(d.findViewById(R.id.callPhone));
        assertNull(shadowOf(d).getNextStartedActivity());

        // The more menu opens a dialog. Its report entry sends a report and answers with a thanks
        // toast.
        tap(d.findViewById(R.id.btn_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_menu_report));
        idle(d);
        assertEquals(d.getString(R.string.tips_thanks_for_report), ShadowToast.getTextOfLatestToast());

        // Tapping the avatar opens the poster's profile screen.
        tap(d.findViewById(R.id.iv_item_convene_head));
        OfilmerActivity poster = open(d, OfilmerActivity.class);
        idle(poster);
        assertEquals("娜娜", text(poster.getWindow().getDecorView(), R.id.tv_ofilmer_name));

        // With no comments the counter shows a label word. Replacing that word with 0 turns it
        // into a number either way.
        int replies = Integer.parseInt(text(page, R.id.tv_item_convene_comment).replace("评论", "0"));
        String mine = "失主找到了吗 " + System.nanoTime();
        comment(d, mine);
        ListView comments = d.findViewById(R.id.lv_comment);
        // A new comment is appended last, under the signed-in user's name, and the counter goes up
        // by one.
        View last = row(comments, comments.getAdapter().getCount() - 1);
        assertEquals(mine, text(last, R.id.tv_item_comment_content));
        assertEquals("阿伟", text(last, R.id.tv_item_comment_name));
        assertEquals(String.valueOf(replies + 1), text(page, R.id.tv_item_convene_comment));
    }

    @Test
    public void replyToAnotherUsersComment() throws Exception {
        login("10001", "123456");
        BbsActivity engagement = board(start(SocialActivity.class), R.id.btn_social_engagement);
        BbsDetailsActivity d = details(engagement, "喜欢跑步的同事一起组队吧！");
        ListView comments = d.findViewById(R.id.lv_comment);
        assertEquals("算我一个！", text(row(comments, 0), R.id.tv_item_comment_content));
        // Tapping another user's comment sets the reply hint. The sent text is then stored with
        // that same prefix.
        tapItem(comments, 0);
        assertEquals("回复娜娜：", ((EditText) d.findViewById(R.id.et_bbs_details_content)).getHint().toString());
        String reply = "一起 " + System.nanoTime();
        comment(d, reply);
        assertEquals("回复娜娜：" + reply, text(row(comments, comments.getAdapter().getCount() - 1), R.id.tv_item_comment_content));
    }

    @Test
    public void myReleasesListMyPostsAndDeleteOne() throws Exception {
        MainActivity main = main("10002", "654321");
        String mine = "我的帖子 " + System.nanoTime();
        // The post is made directly as the signed-in user, so it is newest in that user's
        // releases.
        HttpEngine.getInstance().postBbs(BbsType.lost, "13900139002", "1", "钥匙", mine, null).body().string();
        tap(main.findViewById(R.id.btn_main_tab_me));
        tap(main.findViewById(R.id.btn_me_my_release));
        MyReleaseActivity release = open(main, MyReleaseActivity.class);
        tap(release.findViewById(R.id.btn_my_bbs));
        BbsActivity my = open(release, BbsActivity.class);
        // On the user's own board the add button is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.btn_convene_add).getVisibility());
        ListView lv = list(my, R.id.lv_convene);
        assertEquals(mine, posts(lv).get(0).getContent());
        // Every row belongs to this user's uid.
        for (Bbs b : posts(lv)) assertEquals("1002", b.getUid());

        BbsDetailsActivity d = details(my, mine);
        // Delete finishes the details screen. The list reloads only after returnTo delivers the
        // result, hence idle.
        tap(d.findViewById(R.id.btn_delete));
        waitFor(d::isFinishing);
        returnTo(my, d);
        idle(my);
        assertFalse(posts(lv).stream().anyMatch(b -> mine.equals(b.getContent())));
        // The deleted post is also gone from the public lost board.
        ListView lost = list(board(start(SocialActivity.class), R.id.btn_social_lost), R.id.lv_convene);
        assertFalse(posts(lost).stream().anyMatch(b -> mine.equals(b.getContent())));
    }

    static PincheActivity carpools(Activity hub) throws Exception {
        tap(hub.findViewById(R.id.btn_social_carpool));
        PincheActivity all = open(hub, PincheActivity.class);
        idle(all);
        return all;
    }

    /**
     * Fills the start, end and mobile fields. Type and time are left to the caller.
     */
    static PostPincheActivity carpoolForm(PincheActivity all, String start, String mobile) throws Exception {
        tap(all.findViewById(R.id.btn_pinche_add));
        PostPincheActivity post = open(all, PostPincheActivity.class);
        type(post, R.id.et_post_pinche_start, start);
        type(post, R.id.et_post_pinche_end, "终点");
        type(post, R.id.et_post_pinche_number, mobile);
        return post;
    }

    @Test
    public void postCarpoolWithTypeAndTimePickersLandsOnTop() throws Exception {
        login("10001", "123456");
        PincheActivity all = carpools(start(SocialActivity.class));
        String start = "起点" + System.nanoTime();
        PostPincheActivity post = carpoolForm(all, start, "13800138001");
        tap(post.findViewById(R.id.btn_post_pinche_type));
        pick(0);
        tap(post.findViewById(R.id.btn_post_pinche_time));
        TimePopupWindow time = (TimePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Content child 1 holds the month, day, hour and minute columns in that order, and child 0
        // is the button bar.
        ViewGroup columns = (ViewGroup) ((ViewGroup) time.getContentView()).getChildAt(1);
        NumberPicker hour = (NumberPicker) columns.getChildAt(2);
        int old = hour.getValue();
        hour.setValue(6);
        // setValue fires no listener, so onValueChange is called by hand to keep the popup's own
        // state in step.
        time.onValueChange(hour, old, 6);
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) v[i] = ((NumberPicker) columns.getChildAt(i)).getValue();
        tap(((ViewGroup) ((ViewGroup) time.getContentView()).getChildAt(0)).getChildAt(2));
        // The month column is zero-based, hence plus one. For example, column values 0, 5, 6 and
        // 30 format as 01月05日 06:30.
        String when = String.format("%02d月%02d日 06:%02d", v[0] + 1, v[1], v[3]);
        tap(post.findViewById(R.id.tv_publish));
        waitFor(post::isFinishing);
        returnTo(all, post);
        View top = row(list(all, R.id.lv_pinche), 0);
        assertEquals(start + " → 终点", text(top, R.id.tv_item_pinche_route));
        // Entry 0 of the type picker is the passenger label.
        assertEquals("乘客", text(top, R.id.tv_item_pinche_type));
        assertEquals(when, text(top, R.id.tv_item_pinche_time));
        assertEquals("13800138001", text(top, R.id.tv_item_pinche_number));
    }

    @Test
    public void carpoolWithABadMobileIsNotSent() throws Exception {
        login("10001", "123456");
        PincheActivity all = carpools(start(SocialActivity.class));
        // Ten digits, one short of a mobile number, so validation must stop the send.
        PostPincheActivity post = carpoolForm(all, "起点", "1380013800");
        tap(post.findViewById(R.id.tv_publish));
        assertEquals(post.getString(R.string.tips_err_input_phone_no),
                ((EditText) post.findViewById(R.id.et_post_pinche_number)).getError().toString());
        // No request was started and the form stays open.
        assertFalse(post.proDialog.isShowing());
        assertFalse(post.isFinishing());
        type(post, R.id.et_post_pinche_number, "1,380013800"); // the phone keypad has a comma
        tap(post.findViewById(R.id.tv_publish));
        // A comma among the digits is rejected the same way.
        assertFalse(post.proDialog.isShowing() || post.isFinishing());
    }

    static PincheDetailsActivity carpool(PincheActivity list, String id) throws Exception {
        ListView lv = list(list, R.id.lv_pinche);
        int i = 0;
        while (!((Che) lv.getAdapter().getItem(i)).getId().equals(id)) i++;
        tapItem(lv, i);
        PincheDetailsActivity d = open(list, PincheDetailsActivity.class);
        idle(d);
        return d;
    }

    @Test
    public void carpoolDetailsCommentCallAndReport() throws Exception {
        login("10003", "111111");
        PincheActivity all = carpools(start(SocialActivity.class));
        PincheDetailsActivity d = carpool(all, "1");
        View page = d.getWindow().getDecorView();
        assertEquals("高新区 → 红谷滩", text(page, R.id.tv_item_pinche_route));
        // The viewer is not the poster, so no delete button is shown.
        assertEquals(View.GONE, d.findViewById(R.id.btn_delete).getVisibility());

        // Tapping the number starts a dial intent with a tel: Uri.
        tap(d.findViewById(R.id.tv_item_pinche_number));
        assertEquals("tel:13800138001", shadowOf(d).getNextStartedActivity().getDataString());
        tap(d.findViewById(R.id.btn_more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_menu_report));
        idle(d);
        assertEquals(d.getString(R.string.tips_thanks_for_report), ShadowToast.getTextOfLatestToast());

        // The same label-to-zero parse is used as for board details.
        int replies = Integer.parseInt(text(page, R.id.tv_item_pinche_comment).replace("评论", "0"));
        String mine = "我也去 " + System.nanoTime();
        type(d, R.id.et_pinche_details_content, mine);
        tap(d.findViewById(R.id.tv_pinche_details_publish));
        idle(d);
        ListView comments = d.findViewById(R.id.lv_comment);
        View last = row(comments, comments.getAdapter().getCount() - 1);
        assertEquals(mine, text(last, R.id.tv_item_comment_content));
        assertEquals("王强", text(last, R.id.tv_item_comment_name));
        assertEquals(String.valueOf(replies + 1), text(page, R.id.tv_item_pinche_comment));
    }

    @Test
    public void myCarpoolsListMineAndDeleteOne() throws Exception {
        MainActivity main = main("10002", "654321");
        String start = "我的起点" + System.nanoTime();
        // The carpool is posted directly for uid 1002 with a fixed time text. Reading the body
        // waits for the request to finish.
        HttpEngine.getInstance().postPinche(null, "1002", "2", start, null, null, "终点", null, null, "", null, null,
                "01月01日 08:00", "13900139002").body().string();
        tap(main.findViewById(R.id.btn_main_tab_me));
        tap(main.findViewById(R.id.btn_me_my_release));
        MyReleaseActivity release = open(main, MyReleaseActivity.class);
        tap(release.findViewById(R.id.btn_my_pinche));
        PincheActivity mine = open(release, PincheActivity.class);
        // On the user's own carpool list the add button is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.btn_pinche_add).getVisibility());
        ListView lv = list(mine, R.id.lv_pinche);
        List<Che> cars = items(lv);
        assertEquals(start, cars.get(0).getStart_point());
        for (Che c : cars) assertEquals("1002", c.getUid());

        PincheDetailsActivity d = carpool(mine, cars.get(0).getId());
        tap(d.findViewById(R.id.btn_delete));
        waitFor(d::isFinishing);
        returnTo(mine, d);
        idle(mine);
        // The explicit type witness lets the lambda read Che fields from the generic items result.
        assertFalse(SocialTest.<Che>items(lv).stream().anyMatch(c -> start.equals(c.getStart_point())));
        ListView all = list(carpools(start(SocialActivity.class)), R.id.lv_pinche);
        assertFalse(SocialTest.<Che>items(all).stream().anyMatch(c -> start.equals(c.getStart_point())));
    }
}
