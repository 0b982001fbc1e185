/*
 * Hosts a JsWebView for an office page whose URL comes from the server, with a load progress bar
 * and a back arrow that steps back in web history. initView configures the WebView: JavaScript,
 * zoom, DOM and database storage, geolocation, and file access with cross-file script access off.
 * It also registers two JS bridge handlers. The URL is fetched from onHiddenChanged when the
 * fragment becomes visible before any successful load. A success code stores the URL, loads it and
 * sets isInit so later showings skip the request. The stored URL also feeds the host check in the
 * getUserToken handler.
 */
package cn.peldedor.hbez.ui.personal;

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

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.responsebody.OfficeDataEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.jsweb.JsWebView;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfficeFragment extends BaseFragment {
    private ImageView ivArrowBack;
    private JsWebView webView;
    private ProgressBar progressBar;
    private MainActivity mParent;
    /**
     * Set only after a URL has loaded; failed fetches leave it false, so the next showing asks
     * again.
     */
    private boolean isInit = false;
    /**
     * The office URL from the server. It is null until the first success, and the token handler
     * compares against it.
     */
    private String url;

    @Override
    protected void handleMsg(Message mssage) {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_office;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The host must be MainActivity, or this cast throws ClassCastException.
        mParent = (MainActivity) getActivity();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        ivArrowBack =  (ImageView) rootView.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        webView = (JsWebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its declared width and scales it
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        //有数据库支持
        webSettings.setDatabaseEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        webSettings.setGeolocationDatabasePath(getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets the WebView load some plain-HTTP content
            // inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // File and content URIs may load, but the two lines after this stop scripts in file URLs
        // from reading other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebChromeClient(new MyWebChromeClient());
        // Answers the page's getUserToken bridge call with the token stored in shared preferences,
        // or an empty string when the host check fails or no token is stored.
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // only the office page that the server gave, not one that a link led to elsewhere
                function.onCallBack(webView.showsHostOf(url) ? SharedPreferencesUtil.getString(FrameApplication.appContext, "token", "") : "");
            }

        });
        // getShareWeChat only writes a debug log line.
        webView.registerHandler("getShareWeChat", (data, function) -> Log.d("NewDetailActivity", "getShareWeChat() called"));

    }

    @Override
    protected void singleClick(View view) {
        if(view.getId() == R.id.ivArrowBack){
            // Steps back in the page history; the arrow does not leave the fragment.
            webView.goBack();
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar shows the value. At 100 it becomes INVISIBLE, so it keeps its
            // space instead of collapsing as GONE would.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called when the hidden state changes; each change to visible before a successful load
        // requests the office URL again.
        if(!hidden && !isInit){
            getWorkData();
        }
    }

    private void getWorkData() {
        RetrofitManager.getInstance().getService().
                getOfficeData(new Object()).enqueue(new Callback<BaseRsp<OfficeDataEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<OfficeDataEntity>> call, Response<BaseRsp<OfficeDataEntity>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<OfficeDataEntity> baseRsp = response.body();
                    if(Constants.RESP_SUCCESS_CODE == baseRsp.code){
                        // The wait dialog is dismissed only on this success path.
                        WaitDialog.dismiss();
                        // The content field of the response data is the page URL itself.
                        url = baseRsp.data.getContent();
                        webView.loadUrl(url);
                        isInit = true;
                        return;
                    }
                    TipDialog.show(!TextUtils.isEmpty(baseRsp.msg)?baseRsp.msg:"获取失败", WaitDialog.TYPE.ERROR );
                } else{
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<OfficeDataEntity>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
            }
        });
    }

    private void readAllMsg() {


    }

}
