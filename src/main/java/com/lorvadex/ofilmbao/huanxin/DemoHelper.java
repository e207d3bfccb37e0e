/*
 * Connects the app's user session to the chat client. init installs a profile provider that
 * answers nick and avatar lookups from the contact map. It also registers a receiver that logs the
 * chat client in or out whenever the update broadcast arrives. getContactList rebuilds that map
 * from the server's contact list and keeps entries stored earlier through saveContact. The map is
 * shared state guarded by the instance lock.
 */
package com.lorvadex.ofilmbao.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类. The chat user name is the backend uid. The broadcast "com.ofilmi.ofilmbao.updatahx"
 * (sent after login, mobile binding and logout) signs the app's current user in to chat, or out
 * once logged out. The contact list keeps each contact's nick and avatar, keyed by user name.
 */
public class DemoHelper {
    /**
     * Created lazily on the first getInstance call.
     */
    private static DemoHelper instance;
    /**
     * Replaced wholesale by getContactList and updated in place by saveContact, both under the
     * instance lock.
     */
    private Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Each lookup calls getContactList, so every nick or avatar request fetches the full
        // contact list from the server and rebuilds the map.
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getContactList().get(username);
            }
        });
        // Registers on the given context with no unregister here. Each init call adds another
        // receiver, so a second call would make every broadcast log in twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uid = AppUserManager.getInstance().getUid();
                // Both conditions are needed to log in. A logged-in state with an empty uid, or
                // any logged-out state, logs the chat client out.
                if (UserManager.getInstance().isLogin() && !TextUtils.isEmpty(uid)) {
                    EMClient.getInstance().login(uid);
                } else {
                    EMClient.getInstance().logout();
                }
            }
        }, new IntentFilter("com.ofilmi.ofilmbao.updatahx"));
    }

    /**
     * The signed-in user's contacts as the chat server has them now, each with the nick and avatar
     * saved for it earlier.
     */
    public synchronized Map<String, EaseUser> getContactList() {
        // A fresh map is built and then swapped in, so the result holds exactly the server's
        // contacts.
        Map<String, EaseUser> list = new HashMap<String, EaseUser>();
        for (String username : EMClient.getInstance().contactManager().getAllContactsFromServer()) {
            EaseUser user = contactList.get(username);
            // Keeps an EaseUser saved earlier when one exists, otherwise uses a bare one with only
            // the user name. An entry saved for someone missing from the server list is dropped
            // here.
            list.put(username, user != null ? user : new EaseUser(username));
        }
        contactList = list;
        return list;
    }

    public synchronized void saveContact(EaseUser user) {
        // Keyed by user name, so saving the same user again replaces the earlier entry. The entry
        // survives the next getContactList only if the server still lists that name.
        contactList.put(user.getUsername(), user);
    }
}
