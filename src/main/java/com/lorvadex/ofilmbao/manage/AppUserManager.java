/*
 * Keeps the current app user's uid, ukey and mobile in one shared instance. setAppUser fills them
 * from a Login and destroy clears them. The uid and ukey getters turn null into an empty string so
 * callers can use them directly, while getMobile passes null through.
 */
package com.lorvadex.ofilmbao.manage;

import com.lorvadex.ofilmbao.model.Login;

public class AppUserManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static AppUserManager appUser = new AppUserManager();
    private String uid;
    private String ukey;
    private String mobile;

    private AppUserManager() {
    }

    public static AppUserManager getInstance() {
        return appUser;
    }

    /**
     * A null login is ignored and the previous values stay; destroy() is what clears them.
     */
    public void setAppUser(Login appUser) {
        if(appUser == null){
            return;
        }
        setUid(appUser.getUid());
        setUkey(appUser.getUkey());
        setMobile(appUser.getMobile());
    }

    public void destroy() {
        setUid(null);
        setUkey(null);
        setMobile(null);
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUkey() {
        return ukey == null ? "" : ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    /**
     * Unlike getUid and getUkey, this returns null before any login or after destroy.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
