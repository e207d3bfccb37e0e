/*
 * Exercises the chat client through the app's screens. signIn logs in to the backend, then sends
 * the app-wide broadcast that makes the app sign the same user in to EMClient. It waits until
 * EMClient reports the expected uid. follow builds whatever activity the previous one started
 * after checking its class, while colleague and send build the member page and chat screen
 * directly from Intent extras. The tests cover adding a colleague, sending messages and seeing
 * them in the conversation list, opening a peer's profile with its avatar, and chat sign-in
 * through the launcher's auto-login.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.lorvadex.ofilmbao.huanxin.ui.ChatActivity;
import com.lorvadex.ofilmbao.huanxin.ui.SettingHuanxin;
import com.lorvadex.ofilmbao.huanxin.ui.UserProfileActivity;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.OfilmerActivity;
import com.lorvadex.ofilmbao.utils.VersionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /** Signs in as LoginActivity does: login, then the broadcast that signs in to chat. */
    private static void signIn(String staffid, String password, String uid) throws Exception {
        login(staffid, password);
        // Chat sign-in completes asynchronously after this broadcast. The test therefore waits on
        // EMClient's current user, not on the broadcast itself.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ofilmi.ofilmbao.updatahx"));
        waitFor(() -> uid.equals(EMClient.getInstance().getCurrentUser()));
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // If a different screen was started, this fails naming both classes. If nothing was
        // started, getNextStartedActivity gives null and the call throws a NullPointerException.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static OfilmerActivity colleague(String uid) {
        return Robolectric.buildActivity(OfilmerActivity.class, new Intent().putExtra("UID", uid)).setup().get();
    }

    private static ChatActivity send(String userId, String text) {
        // Sending types the text and clicks the send button as a user would. The activity is
        // returned so its message list can be inspected.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", userId)).setup().get();
        ((TextView) chat.findViewById(R.id.et_chat_message)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
        return chat;
    }

    @Test
    public void addingAColleagueThenTheButtonOpensTheChat() throws Exception {
        signIn("10005", "333333", "1005");
        OfilmerActivity self = colleague("1005");
        // On one's own page the add-friend button ends up GONE, which shows the page for uid 1005
        // has loaded.
        waitFor(() -> self.findViewById(R.id.addtofriend).getVisibility() == View.GONE);

        OfilmerActivity page = colleague("1003");
        Button button = page.findViewById(R.id.addtofriend);
        // Waiting for the name means the profile has loaded, so the button text reflects the real
        // friend status rather than a default.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_ofilmer_name)).length() > 0);
        assertEquals("添加好友", button.getText().toString());
        button.performClick();
        // After the request succeeds, the same button switches to the send-message label and a
        // success toast appears. A second click then starts ChatActivity with the peer's uid as
        // userId.
        waitFor(() -> "发消息".equals(button.getText().toString()));
        assertEquals(page.getString(R.string.send_successful), ShadowToast.getTextOfLatestToast());
        button.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", next.getStringExtra("userId"));
    }

    @Test
    public void aSentMessageShowsNewestFirstInTheConversationList() throws Exception {
        signIn("10001", "123456", "1001");
        // nanoTime makes the text unique, so older messages in the same conversations cannot
        // satisfy the asserts.
        String text = "hello " + System.nanoTime();
        send("1003", "earlier " + text);
        // 1003 is messaged first and 1002 second, so the conversation with 1002 is the most
        // recent.
        ChatActivity chat = send("1002", text);
        ListView messages = chat.findViewById(R.id.lv_chat_message);
        // The newest message is the last row of the chat list, and the input box must be empty
        // after sending.
        assertEquals(text, ((EMMessage) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1)).getText());
        assertEquals("", ((TextView) chat.findViewById(R.id.et_chat_message)).getText().toString());

        MainActivity main = start(MainActivity.class);
        // The test opens the message tab and then its second sub-tab, idling after each click so
        // posted UI work runs before the list is read.
        main.findViewById(R.id.btn_main_tab_msg).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.news_msg_02).performClick();
        shadowOf(main.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_conversation);
        assertTrue(list.isShown());
        // Row 0 must be the conversation with 1002 (the latest) and row 1 the one with 1003.
        // getView is called directly, so the rows need not be laid out.
        assertEquals(text, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_conversation_message)).getText().toString());
        assertEquals("earlier " + text, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_conversation_message)).getText().toString());
        // Clicking the first row starts a chat with that row's peer.
        shadowOf(list).performItemClick(0);
        assertEquals("1002", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));

        signOut();  // logged out as MemberInfoActivity does it: chat signs out and the list empties
        main.sendBroadcast(new Intent("com.ofilmi.ofilmbao.updatahx"));
        shadowOf(main.getMainLooper()).idle();
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theChatTitleOpensThePeersProfileFromTheBackend() throws Exception {
        signIn("10002", "654321", "1002");
        // The peer's record is fetched straight through HttpEngine, so the expected name and head
        // image come from the backend rather than from constants.
        Member peer = JSON.parseObject(HttpEngine.getInstance().getMemberInfo("1001").body().string(), MemberResponse.class).getData();
        ChatActivity chat = send("1001", "hi " + System.nanoTime());
        // Clicking the chat's title leads to the peer's UserProfileActivity.
        chat.findViewById(R.id.tv_navigation_title).performClick();
        UserProfileActivity profile = follow(chat, UserProfileActivity.class);
        TextView name = profile.findViewById(R.id.tv_ofilmer_name);
        waitFor(() -> peer.getUname().equals(name.getText().toString()));
        ImageView head = profile.findViewById(R.id.iv_ofilmer_headimg);
        waitFor(() -> shown(head) instanceof GlideDrawable);  // loaded: no longer the placeholder
        Field model = head.getTag().getClass().getDeclaredField("model");  // what Glide's request loads
        // setAccessible is needed because the field is not public.
        model.setAccessible(true);
        assertEquals(peer.getHeadimg(), model.get(head.getTag()));

        // An unknown username gets an error reply. The profile must show the network-failure toast
        // and close its progress dialog.
        UserProfileActivity unknown = Robolectric.buildActivity(UserProfileActivity.class, new Intent().putExtra("username", "nobody")).setup().get();
        waitFor(() -> "获取资料失败,检查网络".equals(ShadowToast.getTextOfLatestToast())); // an error reply is a failed request
        assertFalse(unknown.proDialog.isShowing());
        ActivityController<UserProfileActivity> left;
        synchronized (BACKEND) { // the reply comes after the user has left the profile: it is dropped
            // Creation, finish and the full pause, stop and destroy sequence all happen while
            // BACKEND's monitor is held, so they are complete before the lock is released.
            left = Robolectric.buildActivity(UserProfileActivity.class, new Intent().putExtra("username", "1001")).setup();
            left.get().finish();
            left.pause().stop().destroy();
        }
        // HttpEngine's private OkHttp client is read by reflection to reach its Dispatcher.
        // Waiting for zero running calls and then idling delivers the late reply to the destroyed
        // activity inside this test, so any failure surfaces here and not in a later test.
        Field client = HttpEngine.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(HttpEngine.getInstance())).getDispatcher();
        waitFor(() -> calls.getRunningCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image shown, or the one a cross-fade leads to. */
    private static Drawable shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Layer 1 of a cross-fade is the incoming image. Any other drawable is returned unchanged.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    @Test
    public void meOpensTheChatSettingsOfTheAutoSignedInUser() throws Exception {
        // With nobody signed in, the broadcast must leave chat signed out before the launcher
        // runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ofilmi.ofilmbao.updatahx"));
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
        assertNull(EMClient.getInstance().getCurrentUser());
        // This stores the staff id and password read by the launcher's auto-login, plus the guide
        // flag keyed by the current version code. commit writes synchronously, so the values exist
        // before launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("LORVADEX_GUIDE" + VersionUtils.getVersionCode(RuntimeEnvironment.getApplication()), false)
                .putString("LORVADEX_STAFFID", "10002").putString("LORVADEX_PASSWORD", "654321").commit();
        Activity welcome = LauncherTest.launch().get();
        // Auto-login must complete chat sign-in as 1002 before the skip button is used.
        waitFor(() -> "1002".equals(EMClient.getInstance().getCurrentUser()));
        welcome.findViewById(R.id.btnSkip).performClick();
        MainActivity main = LauncherTest.openMain(welcome);
        // The me tab's chat-settings button leads to SettingHuanxin, which must show the signed-in
        // chat account.
        main.findViewById(R.id.btn_main_tab_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.btn_set_huanxin).performClick();
        SettingHuanxin settings = follow(main, SettingHuanxin.class);
        assertEquals("1002", ((TextView) settings.findViewById(R.id.tv_huanxin_account)).getText().toString());
    }
}
