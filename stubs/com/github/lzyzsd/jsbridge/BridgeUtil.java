// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: the yy:// protocol
// that src/main/assets/WebViewJavascriptBridge.js speaks on the page side.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    /** The page navigates to yy://__QUEUE_MESSAGE__/ when its queue holds messages. */
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    /** yy://return/&lt;function&gt;/&lt;data&gt;: the page answers a call of the native side. */
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String EMPTY_STR = "";
    public static final String UNDERLINE = "_";
    public static final String SPLIT_MARK = "/";
    /** Callback id of a native call that waits for the page's answer, e.g. JAVA_CB_1_1700000000000. */
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JAVASCRIPT_STR = "javascript:";
    /** Takes a message's JSON text (an object literal, or a quoted JSON string). */
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA =
            "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";

    /**
     * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue", the name the page answers under.
     */
    public static String parseFunctionName(String jsUrl) {
        return jsUrl.replace(JAVASCRIPT_STR + "WebViewJavascriptBridge.", EMPTY_STR).replaceAll("\\(.*\\);", EMPTY_STR);
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "[...]"; null when the url carries no data.
     */
    public static String getDataFromReturnUrl(String url) {
        String rest = afterReturnPrefix(url);
        int split = rest.indexOf(SPLIT_MARK);
        return split < 0 ? null : rest.substring(split + 1);
    }

    /**
     * "yy://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String rest = afterReturnPrefix(url);
        int split = rest.indexOf(SPLIT_MARK);
        return split < 0 ? rest : rest.substring(0, split);
    }

    private static String afterReturnPrefix(String url) {
        return url.startsWith(YY_RETURN_DATA) ? url.substring(YY_RETURN_DATA.length()) : url;
    }

    /**
     * Runs a script from the assets (the bridge's page side) in the loaded page.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String script = assetFile2Str(view.getContext(), path);
        if (script != null) {
            view.evaluateJavascript(script, null);
        }
    }

    private static String assetFile2Str(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
