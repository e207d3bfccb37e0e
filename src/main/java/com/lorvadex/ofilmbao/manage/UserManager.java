/*
 * Holds the logged-in Member in one shared instance, and setUser keeps the isLogin flag in step
 * with whether a member is set.
 */
package com.lorvadex.ofilmbao.manage;

import com.lorvadex.ofilmbao.model.Member;

public class UserManager {
    private static UserManager userManager = new UserManager();
    private Member user;
    private boolean isLogin;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return userManager;
    }

    public void destroy() {
        setUser(null);
    }

    public Member getUser() {
        return user;
    }

    public void setUser(Member user) {
        this.user = user;
        if (user == null) {
            setIsLogin(false);
        } else {
            setIsLogin(true);
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Setting the flag directly can make isLogin disagree with hasUserInfo, which checks only
     * whether a member is held.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean hasUserInfo() {
        return getUser() != null;
    }
}
