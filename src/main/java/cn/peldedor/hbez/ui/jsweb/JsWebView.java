package cn.peldedor.hbez.ui.jsweb;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with the JS bridge. The page queues its calls and signals with a yy:// url; the view
 * fetches the queue, hands each call to the handler registered under its name (or the default
 * handler) and sends the handler's answer back to the page. Until the first page has finished,
 * answers wait in the startup queue, which JsWebClient then dispatches. JsWebClient also notes
 * the page shown, so that a handler can tell whose page calls it.
 */
public class JsWebView extends WebView {

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private List<Message> startupMessage = new ArrayList<>();
    private String pageUrl;

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new JsWebClient(this, getContext()));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Takes the calls that name no handler, or one that is not registered.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Whether the page shown is on the host of that address, such as the page that the screen
     * opened: a page that a link led to elsewhere is not.
     */
    public boolean showsHostOf(String url) {
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    List<Message> getStartupMessage() {
        return startupMessage;
    }

    void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    /**
     * Hands the message to the page as a quoted JSON string, on the main thread.
     */
    void dispatchMessage(Message m) {
        String messageJson = m.toJson().replace("\\", "\\\\").replace("'", "\\'");
        String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, "'" + messageJson + "'");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(javascriptCommand);
        } else {
            mainHandler.post(() -> loadUrl(javascriptCommand));
        }
    }

    /**
     * A yy://return/<function>/<data> url: the page's answer to a script this view ran.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction function = responseCallbacks.remove(functionName);
        if (function != null) {
            function.onCallBack(BridgeUtil.getDataFromReturnUrl(url));
        }
    }

    /**
     * Asks the page for its queued messages and handles each call in it.
     */
    void flushMessageQueue() {
        responseCallbacks.put(BridgeUtil.parseFunctionName(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA), data -> {
            for (Message m : Message.toArrayList(data)) {
                // Answers carry a responseId; this view makes no calls to the page, so none is awaited.
                if (!TextUtils.isEmpty(m.getResponseId())) {
                    continue;
                }
                String callbackId = m.getCallbackId();
                CallBackFunction responseFunction = responseData -> {
                    if (!TextUtils.isEmpty(callbackId)) {
                        Message response = new Message();
                        response.setResponseId(callbackId);
                        response.setResponseData(responseData);
                        queueMessage(response);
                    }
                };
                BridgeHandler handler = TextUtils.isEmpty(m.getHandlerName()) ? null : messageHandlers.get(m.getHandlerName());
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(m.getData(), responseFunction);
                }
            }
        });
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }
}
