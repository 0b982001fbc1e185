// Stand-in for Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), not served: whether answers are logged.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean loggerEnable) {
        this.loggerEnable = loggerEnable;
    }

    boolean isLoggerEnable() {
        return loggerEnable;
    }
}
