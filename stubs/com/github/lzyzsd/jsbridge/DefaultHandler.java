// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: takes the messages that
// name no handler; the page's callback gets an empty answer.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
