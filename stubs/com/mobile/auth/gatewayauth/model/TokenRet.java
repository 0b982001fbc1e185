// Stand-in for Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), not served:
// an answer's JSON (code, token).
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private String code;
    private String token;

    /**
     * Text that is no JSON object gives a TokenRet without code or token.
     */
    public static TokenRet fromJson(String json) {
        TokenRet tokenRet = new TokenRet();
        try {
            JSONObject jsonObject = new JSONObject(json);
            tokenRet.code = jsonObject.optString("code", null);
            tokenRet.token = jsonObject.optString("token", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tokenRet;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
