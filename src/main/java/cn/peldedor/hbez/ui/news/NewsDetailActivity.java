/*
 * Shows the web page from the launching intent's "url" extra in a JsWebView, with a progress bar
 * and a title taken from the "title" extra or, when that is empty, from the page. Pages can call
 * two bridge handlers: one returns the stored login token, the other sends a web-page share
 * request through the WeChat SDK, built from a JSON description. When the intent carries an
 * eventCode, initData records the entry time, and for one event code pagefinish reports the
 * browsing duration through TrackingUtils before closing. initData uses webView and tvTitle, which
 * initView looks up, so initView has to have run first.
 */
package cn.peldedor.hbez.ui.news;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.WechatShareBean;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.jsweb.JsWebView;
import cn.peldedor.hbez.utils.MyIWXAPI;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private JsWebView webView;

    private String url;
    private String title;

    /**
     * Set only when the intent has a non-empty eventCode; appEntity comes from the "data" extra
     * and entryTime is the millisecond clock at initData.
     */
    private String eventCode;
    private AppEntity appEntity;
    private long entryTime;
    private long exitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();

        progressBar = findViewById(R.id.progress_bar);
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
        //支持缩放，默认为true。是下面那个的前提。
        settings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);


        settings.setJavaScriptEnabled(true);//允许js代码
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹出窗口
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // The geolocation database goes into the app-private "database" directory, which getDir
        // creates if it does not exist yet.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // setDomStorageEnabled() 设置适应Html5的一些方法，这样JS中的LocalStorage方法才会生效。
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from Lollipop on, so the call is kept off older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);  //设置可以访问文件
        settings.setAllowFileAccessFromFileURLs(true);  //设置可以访问文件
        settings.setAllowUniversalAccessFromFileURLs(true);  //设置可以访问文件

        webView.setWebChromeClient(new MyWebChromeClient());
        // The page's callback gets the saved token, or an empty string both when no token is
        // stored and when the host check fails.
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // only the page that this screen opened, not one that a link led to elsewhere
                function.onCallBack(webView.showsHostOf(url) ? SharedPreferencesUtil.getString(FrameApplication.appContext, "token", "") : "");
            }
        });
        // data is a JSON string that getShareWeChat parses into a WechatShareBean.
        webView.registerHandler("getShareWeChat", (data, function) -> {
            Log.d("NewDetailActivity", "getShareWeChat() called");
            getShareWeChat(data);
        });
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        eventCode = getIntent().getStringExtra("eventCode");
        // Tracking data is read only when an event code is present, so appEntity stays null
        // otherwise.
        if (!TextUtils.isEmpty(eventCode)) {
            appEntity = (AppEntity) getIntent().getSerializableExtra("data");
            //==========应用访问痕迹 START==========
            entryTime = System.currentTimeMillis();
            //==========应用访问痕迹 END==========
        }

        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    protected void singleClick(View view) {
        // The back arrow goes through pagefinish, so the tracking report runs before the screen
        // closes.
        switch (view.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        // Only this event code sends a log; appEntity is set here because initData reads it
        // whenever eventCode is non-empty. broDuration is in milliseconds since initData, for
        // example entry at 1000 and leaving at 6500 gives "5500".
        if ("SY-APP-04".equals(eventCode)) {
            //==========应用访问痕迹 START==========
            Map<String, String> eventLogSaveReq = new HashMap<>();
            eventLogSaveReq.put("eventCode", eventCode);
            eventLogSaveReq.put("type", "2");
            eventLogSaveReq.put("eleId", appEntity.getId());
            eventLogSaveReq.put("eleName", appEntity.getName());
            eventLogSaveReq.put("eleType", "网页");
            eventLogSaveReq.put("linkAddr", appEntity.getJumpPath());
            eventLogSaveReq.put("broDuration", System.currentTimeMillis() - entryTime + "");
            TrackingUtils.eventLogSave(eventLogSaveReq);
            //==========应用访问痕迹 END==========
        }
        finish();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar shows the percentage; at 100 it becomes INVISIBLE, so it keeps its
            // space in the layout.
            if (newProgress < 100) {
                // 加载中
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The parameter title shadows the field, hence the qualified name; a title from the
            // intent always wins, and the page title is used only without one and when it is not
            // about:blank.
            if (TextUtils.isEmpty(NewsDetailActivity.this.title) && tvTitle != null && !title.contains("about:blank")) {
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Scene "1" sends to the timeline and "0" to a chat session; any other value leaves req.scene
     * unset.
     */
    private void getShareWeChat(String data) {
        WechatShareBean shareBean = GsonUtils.fromJson(data, WechatShareBean.class);
        // 初始化一个WXWebPageObject，填写url
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareBean.getUrl();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        if ("1".equals(shareBean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("0".equals(shareBean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        // 微信通信
        MyIWXAPI.getInstance().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds a transaction id from the type followed by the current millisecond time, such as
        // "webpage" plus the timestamp, or just the timestamp when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
