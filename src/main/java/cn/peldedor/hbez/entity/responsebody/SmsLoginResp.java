package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.UserInfo;

/**
 * Login result holding the session token together with the user's account data, both read-only.
 */
public class SmsLoginResp {
    private String token;
    private UserInfo userInfo;

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
