/*
 * Adds chat-module string keys on top of those inherited from EaseConstant, so callers can reach
 * both sets through this one class.
 */
package com.lorvadex.ofilmbao.huanxin;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    
    /**
     * Each value is a plain literal matched by content, so changing one changes what matches
     * everywhere it is used.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACTION_GROUP_CHANGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
    
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
