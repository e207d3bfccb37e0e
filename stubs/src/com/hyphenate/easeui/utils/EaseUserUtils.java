package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Stand-in for EaseUI's user display helpers. The app supplies the known users through
 * setUserProfileProvider.
 */
public class EaseUserUtils {

    public interface EaseUserProfileProvider {
        /** null for an unknown user. */
        EaseUser getUser(String username);
    }

    private static EaseUserProfileProvider userProvider;

    public static void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    private static EaseUser getUserInfo(String username) {
        return userProvider == null ? null : userProvider.getUser(username);
    }

    /** The user's nick, or the user name when no nick is known. */
    public static void setUserNick(String username, TextView textView) {
        EaseUser user = getUserInfo(username);
        textView.setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username);
    }

    /** Loads a known avatar; otherwise the view keeps its image. */
    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        // Unlike EaseUI, which loads its default avatar for an unknown user or an empty avatar,
        // nothing is loaded here, so a reused view keeps its old image.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(context).load(user.getAvatar()).into(imageView);
        }
    }
}
