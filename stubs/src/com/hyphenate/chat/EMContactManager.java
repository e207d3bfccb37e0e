package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's contact manager. Nothing in the app accepts friend requests, so the
 * in-memory server makes both users contacts of each other at once.
 */
public class EMContactManager {

    /** Throws IllegalStateException when nobody is signed in. The reason is not kept. */
    public void addContact(String username, String reason) {
        synchronized (EMClient.class) {
            String me = EMClient.getInstance().requireUser();
            EMClient.contactsOf(me).add(username);
            EMClient.contactsOf(username).add(me);
        }
    }

    /** The signed-in user's contacts, empty while nobody is signed in. */
    public List<String> getAllContactsFromServer() {
        synchronized (EMClient.class) {
            String me = EMClient.getInstance().getCurrentUser();
            return me == null ? new ArrayList<String>() : new ArrayList<String>(EMClient.contactsOf(me));
        }
    }

    /** Nothing in the app blacklists anyone, so the list is always empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }
}
