/*
 * Shows a web page named by intent extras inside a JsWebView, with a title bar and a back arrow.
 * initView binds the views, reads extras through getUrl and configures the WebView settings and
 * the bridge default handler. initData then reads the title and URL and starts loading. The back
 * arrow and the system back key share one rule: step back through WebView history when possible,
 * otherwise leave through backOrFinish.
 */
package cn.peldedor.hbez.ui.jsweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.ui.main.MainActivity;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

public class NeatWebActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;
    private View viewFinish;
    private View viewTools;
    private TextView tvTitle;
    private JsWebView webView;
    private ProgressBar progressBar;
    private String title;
    private String localTitle;
    private String url;
    /**
     * When true, going back with history still available closes the activity instead. getUrl
     * resets it to false.
     */
    private boolean finishFlag;
    /**
     * Holds the "from" extra; the value "splash" skips the MainActivity check when leaving.
     */
    private String from;

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_neat_web;
    }

    @Override
    protected void initView() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        findViewById(R.id.statusbar);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();

        ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
        viewFinish = findViewById(R.id.viewFinish);
        viewTools = findViewById(R.id.viewTools);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (cn.peldedor.hbez.ui.jsweb.JsWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ivArrowBack.setOnClickListener(this);
        // Called after tvTitle is bound, so a title extra can be shown right away.
        getUrl();

        WebSettings settings = webView.getSettings();

        // Wide viewport together with overview mode fits pages to the screen width on first load.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true); //是否可以缩放，默认true
        settings.setBuiltInZoomControls(true); //是否使用内置的缩放机制，默认false
        settings.setDisplayZoomControls(false); //是否显示屏幕上的缩放控件
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许JS通过window.open打开窗口

        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // Geolocation data is stored in an app-private "database" directory.
        settings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

        //启用地理定位
        //设置定位的数据库路径
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容https和http
        }

        //硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //允许加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);

        settings.setDomStorageEnabled(true);//开启DOM storage API功能

        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
// 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        settings.setAllowFileAccessFromFileURLs(false);
// 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        settings.setAllowUniversalAccessFromFileURLs(false);

        // Bridge messages from the page that name no registered handler go to this handler.
        webView.setDefaultHandler(new DefaultHandler());

    }

    @Override
    protected void initData() {

        getUrl();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }

        // Loading begins only here, after initView has applied every setting.
        webView.loadUrl(url);
    }


    @Override
    protected void singleClick(View view) {
        if (view.getId() == R.id.ivArrowBack) {
            if (webView.canGoBack()) {
                if (finishFlag) {
                    // Loading a blank page before finishing replaces the current document, so its
                    // scripts and media stop along with the activity.
                    webView.loadUrl("about:blank");
                    finish();
                } else {
                    webView.goBack();
                }

            } else {
                backOrFinish();
            }

        }
    }


    /**
     * Unless the page was opened from the splash screen, scans the tracked activities for a
     * MainActivity and starts one if none is alive, so closing this page leads back to a main
     * screen. Both paths blank the page and then finish.
     */
    private void backOrFinish() {
        if (!"splash".equals(from)) {
            List<Activity> activityList = FrameApplication.mLifecycleCallbacks.getActivityList();
            boolean isExists = false;

            for (Activity activity : activityList) {
                if (activity instanceof MainActivity) {
                    isExists = true;
                    break;
                }

            }

            if (!isExists) {
                startActivity(new Intent(mContext, MainActivity.class));

            }
            webView.loadUrl("about:blank");
            finish();

        } else {
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void pagefinish() {

        finish();

    }


    private void getUrl() {

        Intent intent = getIntent();

        finishFlag = false;

        from = intent.getStringExtra("from");

        if (intent.hasExtra("title")) {
            localTitle = intent.getStringExtra("title");
            if (tvTitle != null) {
                tvTitle.setText(localTitle);
            }
        }
        // The url extra is read only when no "payload" extra is present.
        if (!intent.hasExtra("payload")) {
            url = intent.getStringExtra("url");
        }
    }


    @Override
    public void onBackPressed() {
        // Applies the same back rule as the arrow click in singleClick.
        if (webView.canGoBack()) {
            if (finishFlag) {
                webView.loadUrl("about:blank");
                finish();
            } else {
                webView.goBack();
            }

        } else {
            backOrFinish();
        }
    }


}
