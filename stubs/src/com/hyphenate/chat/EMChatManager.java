package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK's chat manager: text messages between two users, kept by the
 * in-memory server in sending order.
 */
public class EMChatManager {

    /** Conversations live in memory already; there is nothing to load. */
    public void loadAllConversations() {
    }

    /**
     * Stores a message from the signed-in user to username. The server's times only grow, so the
     * newest message always has the largest time. Throws IllegalStateException when nobody is
     * signed in.
     */
    public void sendTextMessage(String username, String text) {
        synchronized (EMClient.class) {
            String me = EMClient.getInstance().requireUser();
            long time = System.currentTimeMillis();
            List<EMMessage> messages = EMClient.messages;
            if (!messages.isEmpty()) {
                time = Math.max(time, messages.get(messages.size() - 1).getMsgTime() + 1);
            }
            messages.add(new EMMessage(me, username, text, time));
        }
    }

    /** The signed-in user's conversation with username; it may hold no message yet. */
    public EMConversation getConversation(String username) {
        EMConversation conversation = getAllConversations().get(username);
        return conversation != null ? conversation : new EMConversation(username);
    }

    /** The signed-in user's conversations, keyed by the other user's name. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        synchronized (EMClient.class) {
            String me = EMClient.getInstance().getCurrentUser();
            for (EMMessage message : EMClient.messages) {
                String peer = me == null ? null : me.equals(message.getFrom()) ? message.getTo()
                        : me.equals(message.getTo()) ? message.getFrom() : null;
                if (peer != null) {
                    EMConversation conversation = conversations.get(peer);
                    if (conversation == null) {
                        conversation = new EMConversation(peer);
                        conversations.put(peer, conversation);
                    }
                    conversation.getAllMessages().add(message);
                }
            }
        }
        return conversations;
    }
}
