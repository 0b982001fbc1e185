// Stand-in for Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), not served: its answers, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
