/*
 * Routes every navigation in a JsWebView through one place: bridge URLs go to the view's bridge
 * handlers, a fixed set of app schemes opens in an external activity, and other URLs load in the
 * same view. Page start and finish events keep the view's current URL up to date. Each finished
 * page also gets the bridge script injected, and any queued startup messages are delivered once.
 */
package cn.peldedor.hbez.ui.jsweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsWebClient extends WebViewClient {
    private Context context;
    private JsWebView webView;
    private int pageIndex;

    public JsWebClient(JsWebView webView, Context context) {
        this.webView = webView;
        this.context = context;

        pageIndex = 0;
    }

    //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Decoding lets percent-encoded bridge prefixes still match. If the text is malformed or
        // the charset is unsupported, the raw URL is used instead, so decodedUrl is never null
        // below.
        String decodedUrl = null;
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            decodedUrl = url;
        }
        // The return prefix must be tested before the general bridge prefix, because every return
        // URL also starts with it and would otherwise only trigger a queue flush.
        if (decodedUrl.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(decodedUrl);
            return true;
        } else if (decodedUrl.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        }else {
            try {
                if (decodedUrl.startsWith("weixin://") || decodedUrl.startsWith("alipays://")
                        || decodedUrl.startsWith("mailto:") || decodedUrl.startsWith("tel:")
                        || decodedUrl.startsWith("dianping://")) {
                    Log.e("blxweb","shouldOverrideUrlLoading0+++"+decodedUrl);
                    // The intent uses the raw URL rather than the decoded one. If no activity can
                    // handle it, the exception is caught below and only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } else if (decodedUrl.startsWith("baiduboxlite:") || decodedUrl.startsWith("baiduboxapp:")) {
                    Log.e("blxweb","shouldOverrideUrlLoading1+++"+decodedUrl);
                } else if (decodedUrl.startsWith("https://m.yyk.99.com.cn") || decodedUrl.startsWith("https://so.99.com.cn")) {
                    webView.loadUrl(url);


                }
                else {
                    Log.e("blxweb","shouldOverrideUrlLoading4+++"+decodedUrl);
                    webView.loadUrl(url);
                }
            }catch (Exception e){
                Log.e("blxweb","shouldOverrideUrlLoading3+++"+decodedUrl);
            }
        }

        // Returning true keeps the WebView from loading anything by itself, so every page change
        // comes from the explicit loadUrl calls above.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.setPageUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.setPageUrl(url);
        pageIndex++;
        // The script is injected after each page because a new document keeps nothing from the
        // previous one.
        BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            // Clearing the list means startup messages are dispatched after the first finished
            // page only.
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // On Lollipop and later the request URL is used, and otherwise the request's string form.
        // Either way the string overload decides, and its result is replaced by true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            shouldOverrideUrlLoading(view,url);
        } else{
            String url = request.toString();
            shouldOverrideUrlLoading(view,url);
        }


        return true;
    }
}
