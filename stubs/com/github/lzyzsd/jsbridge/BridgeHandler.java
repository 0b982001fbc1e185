// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: a handler for a page's call.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
