package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chat SDK's conversation: a copy of the messages with one other user, oldest first. */
public class EMConversation {
    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username) {
        this.username = username;
    }

    /** The other user's name. */
    public String conversationId() {
        return username;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** null when the conversation holds no message. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
