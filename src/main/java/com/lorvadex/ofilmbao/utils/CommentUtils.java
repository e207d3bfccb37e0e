/*
 * Builds the display text of a comment, putting the addressee in front of replies; comment itself
 * must not be null.
 */
package com.lorvadex.ofilmbao.utils;

import android.text.TextUtils;

import com.lorvadex.ofilmbao.model.Comment;

public class CommentUtils {
    /**
     * The comment text; a reply gets "回复X：" in front, X being the name (or id) of the user
     * replied to, like the reply hint on the details screens.
     */
    public static String getContent(Comment comment) {
        String content = comment.getContent() == null ? "" : comment.getContent();
        // An empty toid or "0" means not a reply; with toid "12" and no to_uname the result is
        // "回复12：" followed by the text.
        if (TextUtils.isEmpty(comment.getToid()) || TextUtils.equals("0", comment.getToid())) {
            return content;
        }
        String to = TextUtils.isEmpty(comment.getTo_uname()) ? comment.getToid() : comment.getTo_uname();
        return TextUtils.concat("回复", to, "：", content).toString();
    }
}
