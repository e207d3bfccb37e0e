/*
 * An EaseUser subtype built from a username alone, adding no state.
 */
package com.lorvadex.ofilmbao.huanxin.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**机器人实体**/
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }

}
