package com.hyphenate.chat;

/** Stand-in for the chat SDK's group manager. The app has no group chats; there is nothing to load. */
public class EMGroupManager {

    public void loadAllGroups() {
    }
}
