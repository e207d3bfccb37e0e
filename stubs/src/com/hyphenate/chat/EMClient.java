package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat SDK's client (com.hyphenate.chat.EMClient). There is no chat server: one
 * process-wide in-memory "server" (the static fields) holds every user's contacts and every
 * message, and one user at a time is signed in. All server state is guarded by EMClient.class.
 */
public class EMClient {
    static final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    static final List<EMMessage> messages = new ArrayList<EMMessage>();

    private static final EMClient instance = new EMClient();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Signs in at once with no password, server check or callback, unlike the chat SDK's login,
     * which authenticates against its server asynchronously.
     */
    public synchronized void login(String username) {
        currentUser = username;
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** null while nobody is signed in. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    String requireUser() {
        String user = getCurrentUser();
        if (user == null) {
            throw new IllegalStateException("not signed in to chat");
        }
        return user;
    }

    static Set<String> contactsOf(String username) {
        Set<String> set = contacts.get(username);
        if (set == null) {
            set = new LinkedHashSet<String>();
            contacts.put(username, set);
        }
        return set;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
