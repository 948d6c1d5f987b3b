/*
 * The logged-in member as stored in Preferences. Gson maps SessionToken and UID by name.
 */
package com.evtavio.mobile.entities;

import java.io.Serializable;

//用户登录信息
public class UserInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String SessionToken;
    public String UID;
}
