/*
 * Drives the account and profile screens end to end under Robolectric: it types into real views,
 * taps them, and follows each started activity. It checks the result both on screen and on the
 * server, through direct HttpEngine calls that bypass the UI. State is shared with the app through
 * singletons and the test backend: saved credentials in default preferences, UserManager and
 * AppUserManager, and BACKEND's SMS and feedback lists. That is why tests note a list's size
 * before acting and then read its last entry. Every tap goes through rest, and follow must come
 * right after the tap that started the next screen.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.camera.CropImage;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.City;
import com.lorvadex.ofilmbao.model.Group;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.lorvadex.ofilmbao.model.Province;
import com.lorvadex.ofilmbao.ui.BindingMobileActivity;
import com.lorvadex.ofilmbao.ui.FeedbackActivity;
import com.lorvadex.ofilmbao.ui.FindActivity;
import com.lorvadex.ofilmbao.ui.LoginActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.MemberInfoActivity;
import com.lorvadex.ofilmbao.ui.ModifyAvatarActivity;
import com.lorvadex.ofilmbao.ui.ModifyCityActivity;
import com.lorvadex.ofilmbao.ui.ModifyGroupActivity;
import com.lorvadex.ofilmbao.ui.ModifyHomeActivity;
import com.lorvadex.ofilmbao.ui.ModifyNicknameActivity;
import com.lorvadex.ofilmbao.ui.ModifyPasswordActivity;
import com.lorvadex.ofilmbao.ui.ModifySexActivity;
import com.lorvadex.ofilmbao.ui.ModifyStatusActivity;
import com.lorvadex.ofilmbao.ui.NewPasswordActivity;
import com.lorvadex.ofilmbao.ui.SelectPhotoActivity;
import com.lorvadex.ofilmbao.ui.WelcomeActivity;
import com.lorvadex.ofilmbao.utils.LorvadexReceiverUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.utils.VersionUtils;
import com.lorvadex.ofilmbao.widgets.CustomDialog;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account and profile jobs (log in, bind a mobile, reset and change the password, the profile, feedback). */
public class AccountTest extends AppTest {

    /**
     * The app keeps the saved staff id and password here under LORVADEX_STAFFID and
     * LORVADEX_PASSWORD. Tests seed these keys or check them.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps come slower than the app's 250 ms double-tap guard. */
    private static void rest() throws Exception {
        // Zeroing the static Utils.lastClickTime by reflection (hence the null target) makes the
        // next click look long after the previous one.
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static void tap(View v) throws Exception {
        rest();
        // View.performClick runs the listener even on a disabled view. Asserting isEnabled first
        // makes the test fail instead of tapping a control the user could not.
        assertTrue(v.isEnabled());
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's one plain button (those with android:onClick="onClick" and no id). */
    private static Button button(View v) {
        // Searches depth-first and returns the first match, or null if none. CompoundButton
        // extends Button, so radio buttons and switches are excluded; otherwise a sex option or
        // the privacy switch could be picked.
        if (v instanceof Button && !(v instanceof CompoundButton)) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    private static Button button(Activity a) {
        // Searching from the content frame covers only the screen's own layout, not the window
        // decor.
        return button(a.findViewById(android.R.id.content));
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each start can be followed only once.
        // setup() then runs create through resume with that same intent, so its extras reach the
        // new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Opens the main screen's Me tab (loading the member when signed in) and taps view there. */
    private static <T extends Activity> ActivityController<T> fromMe(int view, Class<T> cls) throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_main_tab_me).performClick();
        // Signed out, nothing loads and the info row leads to LoginActivity. Signed in, the member
        // must be loaded first, so the same row opens MemberInfoActivity.
        waitFor(() -> !UserManager.getInstance().isLogin() || UserManager.getInstance().hasUserInfo());
        main.findViewById(view).performClick();
        return follow(main, cls);
    }

    private static Member member() throws Exception {
        // Reads the member from the server directly, so profile edits are checked where they are
        // stored, not only where they are shown.
        return JSON.parseObject(HttpEngine.getInstance().getMemberInfo(null).body().string(), MemberResponse.class).getData();
    }

    private static boolean loginAccepted(String staffid, String password) throws Exception {
        // Shows which password the server now accepts, independent of what the app saved.
        return JSON.parseObject(HttpEngine.getInstance().login(staffid, password).body().string()).getBooleanValue("success");
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // Actions of the broadcasts sent so far, as recorded by the application's Robolectric
        // shadow, in send order.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    /** Waits for the SMS gateway to get a new text and reads the code in it. */
    private static String smsCode(int before) throws Exception {
        // before is the message count taken before the tap, so an older text is never mistaken for
        // the new one.
        waitFor(() -> BACKEND.sms().size() > before);
        List<String> sms = BACKEND.sms();
        String text = sms.get(sms.size() - 1);
        // The code is the text after the five-character prefix, up to the first full-width comma.
        return text.substring(text.indexOf("验证码是：") + 5, text.indexOf("，"));
    }

    /** Taps the row whose group, province or city has this name. */
    private static void pick(ListView list, String name) throws Exception {
        // The adapter is set only once the list data has arrived, so scanning earlier would find
        // nothing.
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Rows hold Group, Province or City objects; anything else is cast to City.
            if (name.equals(o instanceof Group ? ((Group) o).getName() : o instanceof Province ? ((Province) o).getName() : ((City) o).getName())) {
                // performItemClick does not go through tap, so the click guard is reset here as
                // well.
                rest();
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        fail(name + " not listed");
    }

    /**
     * Returns right after the tap; callers wait for whatever outcome they expect.
     */
    private static LoginActivity loginScreen(String staffid, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_login_staffid, staffid);
        type(login, R.id.et_login_password, password);
        tap(login.findViewById(R.id.btn_login));
        return login;
    }

    // ------------------------------------------------------------------ log in, auto-login, mobile

    @Test
    public void logInFromTheMeTab() throws Exception {
        // Signed out, the Me tab's info row leads to the login screen.
        LoginActivity login = fromMe(R.id.ll_me_info, LoginActivity.class).get();
        type(login, R.id.et_login_staffid, "10001");
        type(login, R.id.et_login_password, "123456");
        tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());
        // The uid differs from the staff id typed in; it comes from the server's login reply.
        assertEquals("1001", AppUserManager.getInstance().getUid());
        assertEquals("10001", prefs().getString("LORVADEX_STAFFID", null));
        assertEquals("123456", prefs().getString("LORVADEX_PASSWORD", null));
        assertTrue(broadcasts().contains("com.ofilmi.ofilmbao.updatahx"));
    }

    @Test
    public void loginSendsNothingUntilItsFieldsAreFilled() throws Exception {
        // An empty staff id stops the login before any request: focus moves to the empty field and
        // no progress dialog appears. A five-character password is stopped the same way, with
        // focus on the password field.
        LoginActivity login = loginScreen("", "123456");
        assertTrue(login.findViewById(R.id.et_login_staffid).isFocused());
        assertFalse(login.proDialog.isShowing());
        type(login, R.id.et_login_staffid, "10001");
        type(login, R.id.et_login_password, "12345");
        tap(login.findViewById(R.id.btn_login));
        assertTrue(login.findViewById(R.id.et_login_password).isFocused());
        assertFalse(login.proDialog.isShowing());
    }

    /** HttpEngine's rules: a refused login brings the server's msg, an unreachable server LORVADEX_ACTION_500. */
    @Test
    public void refusedLoginAndDeadServerAreToldApart() throws Exception {
        // A wrong password must show the server's own message and keep the screen open.
        LoginActivity login = loginScreen("10001", "000000");
        waitFor(() -> "工号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The test reaches into HttpEngine's private OkHttpClient. It binds port 0 to get a free
        // port, then closes that socket so nothing listens there. Proxying through that port makes
        // every call fail to connect.
        Field f = HttpEngine.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(HttpEngine.getInstance());
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
        try {
            type(login, R.id.et_login_password, "123456");
            tap(login.findViewById(R.id.btn_login));
            waitFor(() -> login.getString(R.string.tips_err_server_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally because every test shares one sandbox and one backend; a leftover
            // proxy would break the tests that follow.
            client.setProxy(null);
        }
        // Neither attempt may sign the user in.
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    /** HttpEngine's rule: the signed-in uid and ukey go with each call. */
    @Test
    public void callsCarryTheSignedInIdentity() throws Exception {
        // Signing in as the second seed user and reading uid 1002 back shows the call carried that
        // user's identity.
        login("10002", "654321");
        assertEquals("1002", member().getUid());
        AppUserManager.getInstance().destroy();
        // With AppUserManager cleared, the same call gets a different code back, so the identity
        // came from there.
        assertEquals(1001, JSON.parseObject(HttpEngine.getInstance().getMemberInfo(null).body().string()).getIntValue("code"));
    }

    @Test
    public void savedLoginSignsInAtStart() throws Exception {
        // Credentials and the per-version guide flag are seeded before WelcomeActivity is built,
        // so it finds them when it starts.
        prefs().edit().putString("LORVADEX_STAFFID", "10002").putString("LORVADEX_PASSWORD", "654321")
                .putBoolean("LORVADEX_GUIDE" + VersionUtils.getVersionCode(RuntimeEnvironment.getApplication()), false).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("1002", AppUserManager.getInstance().getUid());
    }

    @Test
    public void firstLoginBindsAMobileWithTheSmsCode() throws Exception {
        // This seed user has no bound mobile. Login stops at a dialog instead of signing in, and
        // confirming it opens the binding screen.
        LoginActivity login = loginScreen("10004", "222222");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(login.isFinishing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_confirm));
        BindingMobileActivity bind = follow(login, BindingMobileActivity.class).get();
        type(bind, R.id.et_bind_mobile_no, "13512345678");
        // SMS count before the tap, for smsCode.
        int sent = BACKEND.sms().size();
        tap(bind.findViewById(R.id.btn_bind_mobile_code));
        String code = smsCode(sent);
        type(bind, R.id.et_bind_mobile_no, "13598765432"); // edited after the code went out
        type(bind, R.id.et_bind_mobile_code, code);
        tap(bind.findViewById(R.id.btn_bind_mobile_next));
        waitFor(bind::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLogin());
        assertTrue(broadcasts().contains("com.ofilmi.ofilmbao.updatahx"));
        // The number the code was sent to is the one bound, not the number typed afterwards. A
        // fresh login reply's data.mobile confirms it.
        assertEquals("13512345678", JSON.parseObject(HttpEngine.getInstance().login("10004", "222222").body().string())
                .getJSONObject("data").getString("mobile"));
    }

    // ------------------------------------------------------------------ passwords

    @Test
    public void forgottenPasswordIsResetInThreeSteps() throws Exception {
        // The controller is kept so the password screen's way back can be delivered as a new
        // intent to this same login screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.et_login_staffid, "10007");
        // The staff id is filled in before tapping the forgot-password link.
        tap(login.findViewById(R.id.tv_login_forget_password));
        FindActivity find = follow(login, FindActivity.class).get();
        type(find, R.id.et_find_pwd_staffid, "10007");
        type(find, R.id.et_find_pwd_card_no, "36010219890808004X");
        tap(button(find));
        // Each step finishes its own screen before the next one opens.
        waitFor(find::isFinishing);
        BindingMobileActivity bind = follow(find, BindingMobileActivity.class).get();
        type(bind, R.id.et_bind_mobile_no, "18800188007");
        int sent = BACKEND.sms().size();
        tap(bind.findViewById(R.id.btn_bind_mobile_code));
        type(bind, R.id.et_bind_mobile_code, smsCode(sent));
        tap(bind.findViewById(R.id.btn_bind_mobile_next));
        NewPasswordActivity reset = follow(bind, NewPasswordActivity.class).get();
        type(reset, R.id.et_new_pwd, "575757");
        type(reset, R.id.et_new_pwd_ensure, "575757");
        tap(button(reset));
        // peek leaves the intent in place for the getNextStartedActivity call that follows.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back); // LoginActivity is singleTask
        // After the reset, the password field is empty and focused, ready for the new password.
        assertEquals("", text(login, R.id.et_login_password));
        assertTrue(login.findViewById(R.id.et_login_password).isFocused());
        type(login, R.id.et_login_password, "575757");
        tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        assertEquals("1007", AppUserManager.getInstance().getUid());
    }

    @Test
    public void passwordIsChangedFromTheMeTab() throws Exception {
        login("10006", "444444");
        // Seeded so the later assert shows whether the change rewrote the saved password.
        prefs().edit().putString("LORVADEX_PASSWORD", "444444").commit();
        ModifyPasswordActivity modify = fromMe(R.id.btn_me_modify_password, ModifyPasswordActivity.class).get();
        type(modify, R.id.et_password_old, "444444");
        type(modify, R.id.et_password_new, "464646");
        type(modify, R.id.et_password_ensure, "464646");
        tap(button(modify));
        waitFor(modify::isFinishing);
        assertEquals("464646", prefs().getString("LORVADEX_PASSWORD", null));
        // The server now accepts the new password.
        assertTrue(loginAccepted("10006", "464646"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        login("10005", "333333");
        prefs().edit().putString("LORVADEX_PASSWORD", "333333").commit();
        // Started directly rather than through the Me tab, since only the refusal matters here.
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        type(modify, R.id.et_password_old, "999999");
        type(modify, R.id.et_password_new, "363636");
        type(modify, R.id.et_password_ensure, "363636");
        tap(button(modify));
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals("333333", prefs().getString("LORVADEX_PASSWORD", null));
        // Both the saved and the server-side password stay unchanged.
        assertTrue(loginAccepted("10005", "333333"));
    }

    // ------------------------------------------------------------------ profile

    /** The profile screen of the seed user 10005, opened from the Me tab. */
    private static ActivityController<MemberInfoActivity> profile() throws Exception {
        // Several tests edit this same seed user, so each one picks a value that differs from
        // whatever is stored. That keeps the tests independent of their run order.
        login("10005", "333333");
        return fromMe(R.id.ll_me_info, MemberInfoActivity.class);
    }

    /** The user comes back to the profile screen, which redraws in onStart. */
    private static MemberInfoActivity back(ActivityController<MemberInfoActivity> c) {
        // Running pause, stop, restart and resume triggers onStart again, which redraws the screen
        // from the updated user.
        return c.pause().stop().restart().resume().get();
    }

    @Test
    public void nicknameIsEdited() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        tap(info.get().findViewById(R.id.ll_info_nickname));
        ModifyNicknameActivity edit = follow(info.get(), ModifyNicknameActivity.class).get();
        // A varying suffix from 0 to 999 makes the new name very likely differ from the stored
        // one.
        String name = "多多" + System.nanoTime() % 1000;
        type(edit, R.id.et_nickname, name);
        tap(button(edit));
        waitFor(edit::isFinishing);
        assertEquals(name, text(back(info), R.id.tv_info_nickname));
        assertEquals(name, member().getUname());
    }

    @Test
    public void sexIsEdited() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        // The test switches to the sex not currently set, so the change is visible either way.
        String now = member().getSex(), other = "女".equals(now) ? "男" : "女";
        tap(info.get().findViewById(R.id.ll_info_sex));
        ModifySexActivity edit = follow(info.get(), ModifySexActivity.class).get();
        tap(edit.findViewById("女".equals(other) ? R.id.rbtn_sex_woman : R.id.rbtn_sex_man));
        tap(button(edit));
        waitFor(edit::isFinishing);
        assertEquals(other, text(back(info), R.id.tv_info_sex));
        assertEquals(other, member().getSex());
    }

    @Test
    public void groupIsEdited() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        // The test picks whichever department is not current.
        String group = "生产部".equals(member().getGname()) ? "研发中心" : "生产部";
        tap(info.get().findViewById(R.id.ll_info_department));
        ModifyGroupActivity edit = follow(info.get(), ModifyGroupActivity.class).get();
        pick((ListView) edit.findViewById(R.id.lv_group), group);
        waitFor(edit::isFinishing);
        assertEquals(group, text(back(info), R.id.tv_info_department));
        assertEquals(group, member().getGname());
    }

    @Test
    public void hometownIsEditedByProvinceAndCity() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        tap(info.get().findViewById(R.id.ll_info_home));
        ModifyHomeActivity home = follow(info.get(), ModifyHomeActivity.class).get();
        pick((ListView) home.findViewById(R.id.lv_place), "广东省");
        // Picking a province starts the city screen for a result. The test builds that screen with
        // the same intent and later hands its result back by hand, because the two activities are
        // built separately.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        ModifyCityActivity city = Robolectric.buildActivity(ModifyCityActivity.class, request.intent).setup().get();
        assertEquals("广东省", text(city, R.id.tv_navigation_title));
        pick((ListView) city.findViewById(R.id.lv_place), "深圳市");
        waitFor(city::isFinishing);
        shadowOf(home).receiveResult(request.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // Receiving the city's result closes the province screen as well.
        assertTrue(home.isFinishing());
        // Province and city are joined without a separator, both on screen and on the server.
        assertEquals("广东省深圳市", text(back(info), R.id.tv_info_home));
        assertEquals("广东省深圳市", member().getCountry());
    }

    @Test
    public void signatureIsEdited() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        tap(info.get().findViewById(R.id.ll_info_signature));
        ModifyStatusActivity edit = follow(info.get(), ModifyStatusActivity.class).get();
        String status = "签名" + System.nanoTime();
        type(edit, R.id.et_status, status);
        tap(button(edit));
        waitFor(edit::isFinishing);
        assertEquals(status, text(back(info), R.id.tv_info_signature));
        assertEquals(status, member().getSignature());
    }

    @Test
    public void privacyIsToggled() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        String before = member().getIs_secret(), after = "0".equals(before) ? "1" : "0";
        View toggle = info.get().findViewById(R.id.switch_info_secret);
        tap(toggle);
        // The UI state settles first; the server is then read directly to confirm it.
        waitFor(() -> after.equals(UserManager.getInstance().getUser().getIs_secret()));
        assertEquals(after, member().getIs_secret());
        // A first latch is taken before two quick taps (after → before → after), then a second
        // latch. Releasing the first must yield before; releasing the second must end on after,
        // both locally and on the server.
        CountDownLatch first = holdTasks(); // flipped back and on again while the first change waits: the last one counts
        tap(toggle);
        tap(toggle);
        CountDownLatch second = holdTasks();
        first.countDown();
        waitFor(() -> before.equals(UserManager.getInstance().getUser().getIs_secret()));
        second.countDown();
        waitFor(() -> after.equals(UserManager.getInstance().getUser().getIs_secret()));
        assertEquals(after, member().getIs_secret());
    }

    /**
     * The media scan that a file: camera output goes through when the camera is started: the host has no media provider,
     * so the file: Uri stays as it is.
     * Set for all tests in robolectric.properties, so that every test shares one sandbox and one backend.
     */
    @Implements(MediaStore.class)
    public static class NoMediaScan {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        tap(info.get().findViewById(R.id.btn_info_avatar));
        ModifyAvatarActivity avatar = follow(info.get(), ModifyAvatarActivity.class).get();
        // The album button opens a system chooser for a result.
        tap(avatar.findViewById(R.id.btn_avatar_from_album));
        ShadowActivity.IntentForResult chooser = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File photo = new File(avatar.getCacheDir(), "gallery.png");
        // A 300×200 PNG written to the cache stands in for the picked photo and is returned as the
        // chooser's result.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(avatar).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        // Returning a photo makes the app start its crop screen with request code 3.
        assertEquals(3, crop.requestCode);
        // Robolectric on this JDK cannot close a ParcelFileDescriptor stream (java.io is not opened to it):
        // the crop's output Uri gets a plain file stream
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(avatar.getContentResolver()).registerOutputStream(out, new FileOutputStream(out.getPath()));
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Only the crop's result code is passed back; the image is read from the output Uri.
        shadowOf(avatar).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        tap(avatar.findViewById(R.id.btn_avatar_save));
        waitFor(avatar::isFinishing);
        String headimg = member().getHeadimg();
        // The message argument shows the actual URL if it fails. The stored avatar must be an
        // upload on the test backend, and the local user must match it.
        assertTrue(headimg, headimg.startsWith(BACKEND.url() + "/uploads/logo_"));
        assertEquals(headimg, UserManager.getInstance().getUser().getHeadimg());
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheOtherScreens() throws Exception {
        ActivityController<MemberInfoActivity> info = profile();
        // Saved credentials are seeded so that clearing them on logout can be seen.
        prefs().edit().putString("LORVADEX_STAFFID", "10005").putString("LORVADEX_PASSWORD", "333333").commit();
        List<String> heard = new ArrayList<>();
        BroadcastReceiver messages = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // The receiver is registered through the app's own helper for the logout action only, and
        // unregistered once the screen finishes.
        LorvadexReceiverUtils.registerIMReceiver(RuntimeEnvironment.getApplication(), messages, "LORVADEX_ACTION_LOGOUT");
        tap(info.get().findViewById(R.id.btn_logout));
        waitFor(info.get()::isFinishing);
        LorvadexReceiverUtils.unregisterIMReceiver(RuntimeEnvironment.getApplication(), messages);
        // Exactly one logout message is heard.
        assertEquals(Arrays.asList("LORVADEX_ACTION_LOGOUT"), heard);
        assertTrue(broadcasts().contains("com.ofilmi.ofilmbao.updatahx"));
        // Logout leaves empty strings rather than removing the keys, so the default null never
        // comes back.
        assertEquals("", prefs().getString("LORVADEX_STAFFID", null));
        assertEquals("", prefs().getString("LORVADEX_PASSWORD", null));
        assertFalse(UserManager.getInstance().isLogin());
        assertNull(UserManager.getInstance().getUser());
        assertEquals("", AppUserManager.getInstance().getUid());
    }

    @Test
    public void feedbackIsSentWithItsPhotos() throws Exception {
        login("10005", "333333");
        FeedbackActivity feedback = fromMe(R.id.btn_me_advice, FeedbackActivity.class).get();
        GridView grid = feedback.findViewById(R.id.grid_feed_release);
        // The grid's last cell opens photo selection.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult select = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), select.intent.getComponent().getClassName());
        File photo = new File(feedback.getCacheDir(), "feedback.png");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(feedback).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("IMAGES", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // One photo plus the cell used to add more gives two cells.
        assertEquals(2, grid.getAdapter().getCount());
        String words = "反馈" + System.nanoTime();
        type(feedback, R.id.et_feedback, words);
        tap(button(feedback));
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.tips_thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        List<String> got = BACKEND.feedbacks();
        String last = got.get(got.size() - 1);
        // The backend records uid 1005, then the text, a full-width comma and the URL of the
        // uploaded photo.
        assertTrue(last, last.startsWith("1005: " + words + "，" + BACKEND.url() + "/uploads/gallery_"));
    }
}
