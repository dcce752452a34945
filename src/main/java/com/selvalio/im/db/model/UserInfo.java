/*
 * Gson model for a user's profile. SerializedName maps the server keys nickname, user_logo and
 * staccount to name, portraitUri and stAccount, which are read through getters only.
 */
package com.selvalio.im.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息，字段名对应服务端 Api/UserApi/getInfo 返回的 data
 */
public class UserInfo {
    @SerializedName("nickname")
    private String name;
    @SerializedName("user_logo")
    private String portraitUri;
    @SerializedName("staccount")
    private String stAccount;

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getStAccount() {
        return stAccount;
    }
}
