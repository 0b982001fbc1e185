/*
 * Shows a web page inside a bridge-enabled WebView and lets that page call native features by
 * name. Each handler registered in initView parses the page's JSON, often stores the page's
 * CallBackFunction in a field, and replies later from a permission callback, onActivityResult, a
 * picker listener or handleMsg. File inputs on the page reach MyWebChromeClient, which parks the
 * WebView's ValueCallback in uploadMessage or mUploadMessage until a photo, video, audio or file
 * flow hands back a Uri or null and clears the field. When an AppEntity comes with the intent, a
 * bottom tool sheet offers app details, collection, rating, a phone call and reloading the start
 * URL, backed by Retrofit calls whose results update the entity's flags. Leaving goes through back
 * handling that honours finishFlag and through backOrFinish, which blanks the page, records browse
 * time with eventLogSave and finishes. initData uses views and the WebView that initView looks up,
 * so initView has to run first.
 */
package cn.peldedor.hbez.ui.jsweb;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import cn.peldedor.frame.dialog.MapsDialog;
import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.dialog.PhotoPickDialog;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.JsAppEntity;
import cn.peldedor.hbez.entity.JsEntity;
import cn.peldedor.hbez.entity.LocationBean;
import cn.peldedor.hbez.entity.NaviBean;
import cn.peldedor.hbez.entity.WechatShareBean;
import cn.peldedor.hbez.entity.requestbody.AppEvaluateReq;
import cn.peldedor.hbez.face.ConsoleConfig;
import cn.peldedor.hbez.face.ConsoleConfigManager;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.permission.PermissionInterceptor;
import cn.peldedor.hbez.picture.NewCompressFileEngine;
import cn.peldedor.hbez.ui.app.AppDetailActivity;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.callback.UICallBack;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.GlideEngine;
import cn.peldedor.hbez.utils.MyIWXAPI;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import cn.peldedor.hbez.utils.ToastUtils;

import com.baidu.idl.face.api.manager.FaceInitCallback;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.callback.LivenessCallback;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The photo pick dialog receives this activity through setUICallBack, and goAlbum and goCamera
 * below are what it calls back. Tip dialogs can report their button presses to
 * clickOnDialogButton.
 */
public class JsWebActivity extends BaseFragmentActivity implements UICallBack, CommenTipDialog.CommenTipDialogListener {

    private static final String TAG = "sszt_frame_jsweb";
    private ImageView ivArrowBack;
    private TextView tvTitle;
    private JsWebView webView;
    private String title;
    private String localTitle;
    private String url;
    /**
     * The single-Uri callback from the openFileChooser overloads. Each chooser must receive
     * exactly one value, a Uri or null, and the field is nulled right after so a later flow cannot
     * answer it twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * The Uri-array callback from onShowFileChooser. It follows the same once-then-null rule as
     * mUploadMessage. Every picker, recorder and cancel path below checks both fields, because the
     * shown code does not record which one is pending.
     */
    private ValueCallback<Uri[]> uploadMessage;
    private ProgressBar progressBar;
    /**
     * Set to true by the page through getH5GoBack. Once set, a back press or arrow tap closes the
     * screen even when the WebView still has history. getUrl resets it to false on every intent,
     * so a newly loaded page starts with normal history stepping.
     */
    private boolean finishFlag;
    /**
     * Stamped once in initData. eventLogSave subtracts it from the current time to report browse
     * duration.
     */
    private long entryTime;
    private long exitTime;
    private String eventCode;
    /**
     * Read by backOrFinish. Only the exact value "splash" skips the check that brings MainActivity
     * back.
     */
    private String from;
    /**
     * Optional app record from the "data" extra, and null when the screen was opened without one.
     * The tool sheet, feedback dialog and collection calls dereference it, so those paths are
     * reached only through viewTools, which checks it first.
     */
    private AppEntity appEntity;
    private CustomDialog feedBackDialog;
    /**
     * Rebuilt on every bind of the feedback dialog in star order one to five. refreshStar indexes
     * it by position, so it must be filled before any star tap.
     */
    private List<ImageView> ivStars;
    /**
     * Rating from the last star tap, 1 to 5. It is 0 until a star is tapped and is sent unchanged
     * in AppEvaluateReq.
     */
    private int score = 0;
    private CustomDialog appToolsDialog;
    private ImageView appCollectionIv;
    private TextView appCollectionTv;
    private View viewFinish;
    private LinearLayout llTools;
    private View viewTools;

    /**
     * One click dispatcher for the header, the tool bar and the views inside both bottom dialogs,
     * chosen by view id. Dialog views are routed here through method references set in their
     * onBind.
     */
    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivArrowBack:
                // With history, the arrow either leaves at once, when the page has set finishFlag,
                // or steps back one page. Without history it falls through to backOrFinish, which
                // also decides whether MainActivity must be started.
                if (webView.canGoBack()) {
                    if (finishFlag) {
                        webView.loadUrl("about:blank");
                        eventLogSave();
                        finish();
                    } else {
                        webView.goBack();
                    }
                } else {
                    backOrFinish();
                }
                break;
            case R.id.ivDialogClose:
                if (feedBackDialog != null) {
                    feedBackDialog.dismiss();
                }
                break;
            case R.id.rlAppInfo:
                if (appToolsDialog != null) {
                    appToolsDialog.dismiss();
                }
                Intent intent = new Intent(mContext, AppDetailActivity.class);
                intent.putExtra("data", appEntity);
                startActivity(intent);
                break;
            // A star tap passes its zero-based index to refreshStar and stores the one-based
            // score. For example, the fourth star passes 3, which selects stars 0 to 3, and stores
            // score 4.
            case R.id.ivStartFive:
                refreshStar(4);
                score = 5;
                break;
            case R.id.ivStartFour:
                refreshStar(3);
                score = 4;
                break;
            case R.id.ivStartOne:
                refreshStar(0);
                score = 1;
                break;
            case R.id.ivStartThree:
                refreshStar(2);
                score = 3;
                break;
            case R.id.ivStartTwo:
                refreshStar(1);
                score = 2;
                break;
            case R.id.llBtnCollection:
                if (appToolsDialog != null) {
                    appToolsDialog.dismiss();
                }
                // Decides between collect and uncollect from the flag that the entity holds now.
                // That flag only changes inside the network callbacks, once the server returns the
                // success code.
                if (appEntity.isCollect()) {
                    cancelCollection();
                } else {
                    doCollection();
                }

                break;
            case R.id.llBtnFeedBack:
                // isEvaluate is set locally by doAppFeedBack, so this warning blocks a second
                // rating within the life of this entity object and leaves the tool sheet open.
                if (appEntity.isEvaluate()) {
                    TipDialog.show("今天已经对该应用评分过了！", WaitDialog.TYPE.WARNING);
                    return;
                }
                if (appToolsDialog != null) {
                    appToolsDialog.dismiss();
                }
                showFeedBackDialog();
                break;
            case R.id.llBtnKefu:
                if (appToolsDialog != null) {
                    appToolsDialog.dismiss();
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. The user still has to press call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + appEntity.getPhone()));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            case R.id.llBtnRestart:
                if (appToolsDialog != null) {
                    appToolsDialog.dismiss();
                }
                // Reloads the URL taken from the intent, not the page currently shown, so in-page
                // navigation is dropped.
                webView.loadUrl(url);
                break;
            case R.id.viewFinish:
                backOrFinish();
                break;
            // The tool sheet reads name, icon, score and developer from appEntity, so a tap is
            // ignored when the screen has no app record.
            case R.id.viewTools:
                if (appEntity != null) {
                    showAppToolsDialog();
                }
                break;
        }
    }

    /**
     * Builds the bottom tool sheet each time it is shown. onBind keeps the dialog in
     * appToolsDialog so singleClick can dismiss it before acting, and the collection icon and
     * label reflect isCollect as it was at bind time.
     */
    private void showAppToolsDialog() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_js_web_tool) {

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        appToolsDialog = dialog;
                        RelativeLayout rlAppInfo = v.findViewById(R.id.rlAppInfo);
                        ImageView ivAppIcon = v.findViewById(R.id.ivAppIcon);
                        appCollectionTv = v.findViewById(R.id.tvCollection);
                        appCollectionIv = v.findViewById(R.id.ivCollection);
                        TextView tvAppName = v.findViewById(R.id.tvAppName);
                        TextView tvAppScore = v.findViewById(R.id.tvAppScore);
                        TextView tvAppOwner = v.findViewById(R.id.tvAppOwner);
                        LinearLayout llBtnCollection = v.findViewById(R.id.llBtnCollection);
                        LinearLayout llBtnRestart = v.findViewById(R.id.llBtnRestart);
                        LinearLayout llBtnKefu = v.findViewById(R.id.llBtnKefu);
                        LinearLayout llBtnFeedBack = v.findViewById(R.id.llBtnFeedBack);
                        TextView tvCancel = v.findViewById(R.id.tvCancel);

                        llBtnCollection.setOnClickListener(JsWebActivity.this::singleClick);
                        llBtnRestart.setOnClickListener(JsWebActivity.this::singleClick);
                        llBtnKefu.setOnClickListener(JsWebActivity.this::singleClick);
                        llBtnFeedBack.setOnClickListener(JsWebActivity.this::singleClick);

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (appToolsDialog != null) {
                                    appToolsDialog.dismiss();
                                }
                            }
                        });
                        rlAppInfo.setOnClickListener(JsWebActivity.this::singleClick);

                        Glide.with(mContext).load(appEntity.getIcon()).into(ivAppIcon);
                        String name = appEntity.getName();
                        // Names longer than five characters are cut to their first four plus
                        // "...". For example, "ABCDEFG" shows as "ABCD...", while a five-character
                        // name is shown whole.
                        tvAppName.setText(name.length() > 5 ? name.substring(0, 4) + "..." : name);
                        // An empty score shows the no-rating text. Otherwise the score string is
                        // shown with a unit suffix, so "4.5" becomes "4.5" followed by that
                        // suffix.
                        tvAppScore.setText(TextUtils.isEmpty(appEntity.getScore()) ? "暂无评分" :appEntity.getScore() + "分");
                        tvAppOwner.setText(appEntity.getDeveloperName());
                        appCollectionIv.setImageResource(appEntity.isCollect() ? R.mipmap.icon_app_feed_back_star_selected : R.mipmap.icon_app_tools_collection);
                        appCollectionTv.setText(appEntity.isCollect() ? "取消收藏" : "加入收藏");
                    }
                }).setEnterAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_enter)
                .setExitAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_exit)
                .setAlign(CustomDialog.ALIGN.BOTTOM_CENTER)
                .setMaskColor(Color.parseColor("#4D000000"))
                .show();
    }

    /**
     * Builds the rating dialog with the default centre alignment. onBind keeps it in
     * feedBackDialog, wires the close button and the five stars to singleClick, and refills
     * ivStars for refreshStar.
     */
    private void showFeedBackDialog() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_app_feedback) {

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        feedBackDialog = dialog;
                        ImageView ivAppIcon = v.findViewById(R.id.ivAppIcon);
                        TextView tvAppName = v.findViewById(R.id.tvAppName);
                        ImageView ivDialogClose = v.findViewById(R.id.ivDialogClose);
                        ImageView ivStartOne = v.findViewById(R.id.ivStartOne);
                        ImageView ivStartTwo = v.findViewById(R.id.ivStartTwo);
                        ImageView ivStartThree = v.findViewById(R.id.ivStartThree);
                        ImageView ivStartFour = v.findViewById(R.id.ivStartFour);
                        ImageView ivStartFive = v.findViewById(R.id.ivStartFive);
                        EditText etFeedBack = v.findViewById(R.id.etFeedBack);
                        TextView tvPublish = v.findViewById(R.id.tvPublish);

                        tvPublish.setOnClickListener(JsWebActivity.this::singleClick);
                        ivDialogClose.setOnClickListener(JsWebActivity.this::singleClick);
                        ivStartOne.setOnClickListener(JsWebActivity.this::singleClick);
                        ivStartTwo.setOnClickListener(JsWebActivity.this::singleClick);
                        ivStartThree.setOnClickListener(JsWebActivity.this::singleClick);
                        ivStartFour.setOnClickListener(JsWebActivity.this::singleClick);
                        ivStartFive.setOnClickListener(JsWebActivity.this::singleClick);
                        ivDialogClose.setOnClickListener(JsWebActivity.this::singleClick);
                        // A View holds one OnClickListener, so this listener replaces the
                        // singleClick reference set on tvPublish above, and publishing is handled
                        // here.
                        tvPublish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Text is trimmed before the check, so whitespace-only input is
                                // refused. score keeps whatever the last star tap set, 0 if none
                                // was tapped.
                                String content = etFeedBack.getText().toString().trim();
                                if (TextUtils.isEmpty(content)) {
                                    TipDialog.show("请输入反馈内容");
                                    return;
                                }
                                AppEvaluateReq req = new AppEvaluateReq();
                                req.setContent(content);
                                req.setScore(score);
                                req.setApplicationId(appEntity.getApplicationId());
                                feedBackDialog.dismiss();
                                doAppFeedBack(req);


                            }
                        });

                        ivStars = new ArrayList<>();
                        ivStars.add(ivStartOne);
                        ivStars.add(ivStartTwo);
                        ivStars.add(ivStartThree);
                        ivStars.add(ivStartFour);
                        ivStars.add(ivStartFive);
                        Glide.with(mContext).load(appEntity.getIcon()).into(ivAppIcon);
                        tvAppName.setText(appEntity.getName());
                    }
                }).setEnterAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_enter)
                .setExitAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_exit)
                .setMaskColor(Color.parseColor("#4D000000"))
                .show();
    }

    /**
     * Selects every star up to and including position and clears the rest. For example, position 2
     * selects stars one to three and clears four and five.
     */
    private void refreshStar(int position) {
        for (int i = 0; i < ivStars.size(); i++) {
            if (i > position) {
                ivStars.get(i).setSelected(false);
            } else {
                ivStars.get(i).setSelected(true);
            }
        }
    }

    /**
     * Posts the rating and picks the tip text the same way as doCollection and cancelCollection. A
     * non-empty server msg wins; otherwise the success text is used when code equals
     * RESP_SUCCESS_CODE, else the failure text. The icon follows the code alone: code success with
     * an empty msg gives the success text with a success icon.
     */
    private void doAppFeedBack(AppEvaluateReq req) {
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().evaluateApp(req).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp body = response.body();
                    String msg = "评价失败";
                    if (TextUtils.isEmpty(body.msg)) {
                        if (Constants.RESP_SUCCESS_CODE == body.code) {
                            msg = "评价成功";
                        }
                    } else {
                        msg = body.msg;
                    }
                    TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                    appEntity.setEvaluate(true);
                } else {
                    TipDialog.show("评价失败", WaitDialog.TYPE.ERROR);
                }
                if (feedBackDialog != null) {
                    feedBackDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("评价失败", WaitDialog.TYPE.ERROR);
                if (feedBackDialog != null) {
                    feedBackDialog.dismiss();
                }
            }
        });
    }


    /**
     * Asks the server to collect this app. isCollect turns true only when the body code is
     * RESP_SUCCESS_CODE, and the tool sheet shows the new state the next time it is built.
     */
    private void doCollection() {
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().collectApp(appEntity.getApplicationId())
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp body = response.body();
                            String msg = "收藏失败";
                            if (TextUtils.isEmpty(body.msg)) {
                                if (Constants.RESP_SUCCESS_CODE == body.code) {
                                    msg = "收藏成功";
                                }
                            } else {
                                msg = body.msg;
                            }
                            TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                appEntity.setCollect(true);
                            }

                        } else {
                            TipDialog.show("收藏失败", WaitDialog.TYPE.ERROR);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("收藏失败", WaitDialog.TYPE.ERROR);

                    }
                });
    }

    /**
     * Mirror of doCollection. isCollect turns false only on RESP_SUCCESS_CODE, and an HTTP error
     * or network failure shows the fixed failure text.
     */
    private void cancelCollection() {
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().unCollectApp(appEntity.getApplicationId())
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()) {
                            BaseRsp body = response.body();
                            String msg = "取消收藏失败";
                            if (TextUtils.isEmpty(body.msg)) {
                                if (Constants.RESP_SUCCESS_CODE == body.code) {
                                    msg = "取消收藏成功";
                                }
                            } else {
                                msg = body.msg;
                            }
                            TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                appEntity.setCollect(false);
                            }
                        } else {
                            TipDialog.show("取消收藏失败", WaitDialog.TYPE.ERROR);
                        }

                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("取消收藏失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Same decision as the back arrow, but closing because of finishFlag also sends tracking event
     * "04" with the app name and id when an app record exists.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (finishFlag) {
                webView.loadUrl("about:blank");
                if (appEntity != null) {
                    TrackingUtils.tracking("04", appEntity.getName(), appEntity.getApplicationId());
                }
                eventLogSave();
                finish();
            } else {
                webView.goBack();
            }
        } else {
            backOrFinish();
        }
    }

    /**
     * Forwarding the lifecycle lets the WebView resume the processing it paused while the activity
     * was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Starts face SDK initialisation asynchronously, applies the liveness configuration, then
     * reads the intent and loads the page. The license file names are passed to the SDK as given.
     */
    @Override
    protected void initData() {
        FaceServiceManager.getInstance().init(this,
                "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android",
                "idl-key.face-android",
                new FaceInitCallback() {
                    @Override
                    public void onCallback(int i, String s) {
                        Log.d("init callback", "resultCode:" + i + ",resultMsg:" + s);

                        // Only result code 1000 counts as success. Until this callback runs,
                        // isFaceInit stays false, so a getFace call from the page shows the
                        // initialisation failure toast.
                        isFaceInit = i == 1000;
                    }
                });

        setFaceQualityConfig();
        getUrl();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // The app record is Serializable in the "data" extra. Its event code is copied here, and
        // the record stays null for plain links.
        appEntity = (AppEntity) getIntent().getSerializableExtra("data");
        if (appEntity != null) {
            eventCode = appEntity.getEventCode();
        }

        entryTime = System.currentTimeMillis();
        // Defaults to true. When false, the tool bar is hidden and viewFinish and viewTools never
        // get listeners, so only the header arrow and system back can leave the screen.
        boolean toolsFlag = getIntent().getBooleanExtra("toolsflag", true);
        llTools = findViewById(R.id.llTools);
        if (toolsFlag) {
            viewFinish.setOnClickListener(this);
            viewTools.setOnClickListener(this);
        } else {
            llTools.setVisibility(View.GONE);
        }


        // The header title comes first from the "title" extra, then from the app name. If both are
        // empty it is left to onReceivedTitle, which fills it from the page only while title is
        // empty.
        if (TextUtils.isEmpty(title)) {
            if (appEntity != null) {
                title = appEntity.getName();
            }
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        Log.e(TAG, "initData: " + url);
        webView.loadUrl(url);


    }

    /**
     * Finds the views, configures the WebView and registers every bridge handler the page can
     * call. Handler names such as "getScan" are the contract with the page's JavaScript, so
     * renaming one breaks the page's call without an error on this side.
     */
    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        viewFinish = findViewById(R.id.viewFinish);
        viewTools = findViewById(R.id.viewTools);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        ivArrowBack.setOnClickListener(this);

        // Runs after tvTitle has been found, so a "title" extra reaches the header at once. It
        // also sets from and url before initData loads the page.
        getUrl();

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);//支持viewport
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 定位
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        // Keeps the geolocation database in a private app directory named "database", created by
        // getDir if it is missing.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置地理定位数据库路径
        settings.setGeolocationDatabasePath(dir);
        //开启DOM storage API 功能
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上混合内容按兼容模式加载，https页面不加载http的脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //硬件渲染
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);// 是否可访问Content Provider的资源
        // Local file access is on, while scripts loaded from file URLs may not read other files or
        // other origins.
        settings.setAllowFileAccess(true); // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        settings.setAllowUniversalAccessFromFileURLs(false);

        // The jsbridge DefaultHandler takes bridge messages that are not addressed to one of the
        // registered handler names below.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new MyWebChromeClient());
        //js调用Java
        webView.registerHandler("getGoBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getGoBack() called with: data = [" + data + "], function = [" + function + "]");
                webView.loadUrl("about:blank");
                if (appEntity != null) {
                    TrackingUtils.tracking("04", appEntity.getName(), appEntity.getApplicationId());
                }
                eventLogSave();
                finish();
            }
        });
        // Sets no reply. It only arms finishFlag so that the next back press or arrow tap closes
        // the screen instead of stepping back through history.
        webView.registerHandler("getH5GoBack", (data, function) -> {
            Log.d(TAG, "getH5GoBack() called");
            finishFlag = true;
        });

        // Keeps the page's callback for the scan result. turnScan answers "" if the camera
        // permission is refused; otherwise onActivityResult answers with the decoded text. A
        // second scan call before the answer replaces the stored callback.
        webView.registerHandler("getScan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getScan() called with: data = [" + data + "], function = [" + function + "]");
                scanFunction = function;
                turnScan();
            }
        });
        webView.registerHandler("getCallPhone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getCallPhone() called with: data = [" + data + "], function = [" + function + "]");
                // Expects JSON with a phone field, which is put after "tel:" in a dial intent.
                // getSendMessage below does the same with "smsto:" for the messaging app.
                JsEntity jsEntity = GsonUtils.fromJson(data, JsEntity.class);
                String phone = jsEntity.getPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        webView.registerHandler("getSendMessage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getSendMessage() called with: data = [" + data + "], function = [" + function + "]");
                JsEntity jsEntity = GsonUtils.fromJson(data, JsEntity.class);
                String phone = jsEntity.getPhone();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Shows a yes/no tip with the title and content taken from the page's JSON, and stores the
        // dialog in commenTipDialog.
        webView.registerHandler("getPromptBox", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getPromptBox() called with: data = [" + data + "], function = [" + function + "]");
                JsEntity jsEntity = GsonUtils.fromJson(data, JsEntity.class);
                commenTipDialog = new CommenTipDialog(mContext);
                commenTipDialog.setTitle(jsEntity.getTitle());
                commenTipDialog.setTips(jsEntity.getContent());
                commenTipDialog.setLeft("否");
                commenTipDialog.setRight("是");
                commenTipDialog.setListener(null);
                commenTipDialog.show();
            }
        });
        webView.registerHandler("getToApps", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsAppEntity jsAppEntity = GsonUtils.fromJson(data, JsAppEntity.class);

                // The jump runs only for a non-empty applicationId; user type and event code are
                // passed on to TrackingUtils.dealWithAppItem.
                if (jsAppEntity.getApplicationId() != null && !jsAppEntity.getApplicationId().isEmpty()) {
                    TrackingUtils.dealWithAppItem(jsAppEntity.getApplicationId(), jsAppEntity.getUserType(), jsAppEntity.getEventCode(), new BaseAppAuthCallback(BaseDialog.getContext()));
                }
            }
        });
        // The page can show and hide the shared waiting dialog around its own work. Neither
        // handler replies.
        webView.registerHandler("getShowHUD", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getShowHUD() called with: data = [" + data + "], function = [" + function + "]");
                WaitDialog.show(R.string.waiting);
            }
        });
        webView.registerHandler("getHideHUD", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "getHideHUD() called with: data = [" + data + "], function = [" + function + "]");
                WaitDialog.dismiss();
            }
        });
        // Location for the page: the callback is stored, the mode is set to LOCATION_2_WEB, and
        // checkLatAndLng starts the permission and location step. The reply comes later from
        // sendPosition2Web when handleMsg gets code 666.
        webView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(TAG, "handler() called with: data = [" + data + "], function = [" + function + "]");
                locationFunction = function;
                getLocationType = LOCATION_2_WEB;
                checkLatAndLng();
            }
        });
        // Navigation request: the destination is parsed into naviBean and the mode becomes
        // LOCATION_2_NAVI. After the location step, handleMsg code 666 opens the map app chooser
        // in turnNavi instead of replying to the page.
        webView.registerHandler("getMapNavigation", (data, function) -> {
            Log.d(TAG, "getMapNavigation() called----" + data);
            naviBean = GsonUtils.fromJson(data, NaviBean.class);
            getLocationType = LOCATION_2_NAVI;
            checkLatAndLng();
        });
        // Opens the page-supplied URL in any app that accepts a browsable VIEW intent. When none
        // exists, ActivityNotFoundException is caught and a toast asks the user to install a
        // browser.
        webView.registerHandler("getOpenFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Gson gson = new Gson();
                    JsEntity jsEntity = gson.fromJson(data, JsEntity.class);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(jsEntity.getUrl()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.show("不支持下载，请下载浏览器");
                }
            }
        });
        // Every load goes to the network and ignores the HTTP cache, so the reload from the tool
        // sheet always fetches fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                tokenFunction = function;
                // only the app's page that this screen opened, not one that a link led to elsewhere
                String token = webView.showsHostOf(url) ? SharedPreferencesUtil.getString(FrameApplication.appContext, "token", "") : "";

                tokenFunction.onCallBack(token);
            }
        });
        // Replies with the "gtParam" intent extra, or "" when it is absent, reusing the
        // tokenFunction field.
        webView.registerHandler("getGtParam", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                tokenFunction = function;
                String gtParam = getIntent().getStringExtra("gtParam");
                if (gtParam == null) {
                    gtParam = "";
                }
                Log.e("sszt_web", gtParam + "ceshi");
                tokenFunction.onCallBack("" + gtParam);
            }
        });
        // Collects device facts into a map whose values are all strings and replies with it as one
        // JSON object, for example "scrWidth":"1080" and "isWifi":"true". Screen metrics come from
        // the activity that the app's lifecycle tracker reports as current, while orientation and
        // applyVersion are fixed texts.
        webView.registerHandler("getDeviceInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                deviceFunction = function;
                HashMap<String, String> map = new HashMap<>();
                map.put("equModel", DeviceUtils.getModel());
                map.put("opeSystem", DeviceUtils.getManufacturer());
                map.put("sysVersion", DeviceUtils.getSDKVersionName());
                DisplayMetrics dm = new DisplayMetrics();
                FrameApplication.getInstance().getLifecycleCallbacks().getCurrentActivity().
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                map.put("scrHeight", "" + dm.heightPixels);
                map.put("scrWidth", "" + dm.widthPixels);
                map.put("isWifi", "" + NetworkUtils.isWifiConnected());
                map.put("networkType", NetworkUtils.getNetworkType().toString());
                map.put("deviceId", DeviceUtils.getUniqueDeviceId());
                map.put("scrOrien", "纵向");
                map.put("ip", NetworkUtils.getIpAddressByWifi());
                map.put("applyName", AppUtils.getAppName());
                map.put("applyVersion", "1.0.0");
                map.put("equManu", Build.BRAND);

                deviceFunction.onCallBack(new JSONObject(map).toString());
            }
        });

        // Photo for the page itself rather than for a file input: isCardPick routes the chosen
        // image to uploadBase64, which answers cardFunction with base64 JSON.
        webView.registerHandler("getCameraRoll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                isCardPick = true;
                cardFunction = function;
                showPhotoPickDialog();
            }
        });
        // Expects JSON with an imageurl field. The image is downloaded and saved to the album, and
        // the outcome is shown as a tip from handleMsg code 1003. A null parse result is skipped.
        webView.registerHandler("getSaveToAlbum", (data, function) -> {
            saveImgFunction = function;
            Gson gson = new Gson();
            JsEntity jsEntity = gson.fromJson(data, JsEntity.class);
            if (jsEntity != null) {
                saveImage(jsEntity.getImageurl());
            }
        });
        // Stores the callback, then checkAndGoFace checks SDK init and camera permission before
        // the liveness screen starts.
        webView.registerHandler("getFace", (data, function) -> {
            faceFunction = function;
            checkAndGoFace();
        });
        webView.registerHandler("getShareWeChat", (data, function) -> {
            Log.d(TAG, "getShareWeChat called" + data);

            getShareWeChat(data);
        });
    }

    /**
     * Sends the browse log for this app. broDuration is whole seconds by integer division, so
     * 65,432 ms gives "65". Any exception, including one from a null appEntity, is swallowed, so
     * logging can never stop the screen from closing.
     */
    private void eventLogSave() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("eventCode", "SY-APP-02");
            map.put("type", "1");
            map.put("eleId", appEntity.getApplicationId());
            map.put("eleName", appEntity.getName());
            map.put("eleType", "1");
            map.put("linkAddr", appEntity.getAddress());
            map.put("broDuration", "" + (System.currentTimeMillis() - entryTime) / 1000);
            TrackingUtils.eventLogSave(map);
        } catch (Exception e) {

        }

    }


    /**
     * Re-reads the current intent; a null intent logs and finishes. It resets finishFlag, keeps
     * "from" for backOrFinish, updates the header when a title extra exists and tvTitle is ready,
     * and takes "url" only when there is no "payload" extra.
     */
    private void getUrl() {
        Intent intent = getIntent();
        if (intent == null) {

            eventLogSave();
            finish();
            return;
        }


        finishFlag = false;
        from = intent.getStringExtra("from");
        if (intent.hasExtra("title")) {
            localTitle = intent.getStringExtra("title");
            if (tvTitle != null) {
                tvTitle.setText(localTitle);
            }
        }
        if (!intent.hasExtra("payload")) {
            url = intent.getStringExtra("url");
        }
    }

    /**
     * Asks for the camera permission before the capture screen. On refusal it answers the stored
     * scan callback with "", so the page is not left waiting for a result.
     */
    private void turnScan() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent intent = new Intent(this, CaptureActivity.class);
                        startActivityForResult(intent, Constants.REQUEST_CODE_SCAN);
                    } else {
                        scanFunction.onCallBack("");
                    }
                });


    }

    /**
     * setIntent must come before getUrl, since getUrl reads getIntent(). The page is then reloaded
     * with the new URL; the null check covers a call before initView has found the WebView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getUrl();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Mode for the next location result. handleMsg code 666 reads it; -1, before any request,
     * matches neither case, so nothing happens.
     */
    private final static int LOCATION_2_NAVI = 0;
    private final static int LOCATION_2_WEB = 1;
    private int getLocationType = -1;
    private NaviBean naviBean;
    private MapsDialog mapsDialog;
    private CallBackFunction locationFunction;
    private CallBackFunction scanFunction;
    private CommenTipDialog commenTipDialog;

    /**
     * A navigation request without a parsed destination stops here. With the fine location
     * permission, location is started with mHandler so its result can come back through handleMsg.
     * Without it, a user who already refused gets a tip, and otherwise showPermissionTip asks.
     */
    private void checkLatAndLng() {
        if (getLocationType == LOCATION_2_NAVI && naviBean == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FrameApplication.getInstance().initLocation(mHandler);
        } else {
            if (isLocationDenied) {
                TipDialog.show("请打开定位权限后再进行操作", WaitDialog.TYPE.WARNING);
                return;
            }
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            showPermissionTip(permissions);
        }
    }


    /**
     * Builds the page's answer from the location fields cached in preferences. It answers "" with
     * a toast only when both latitude and longitude are empty; a single non-empty coordinate is
     * still sent as JSON.
     */
    private void sendPosition2Web() {
        String longitude = SharedPreferencesUtil.getString(JsWebActivity.this, "longitude", "");
        String latitude = SharedPreferencesUtil.getString(JsWebActivity.this, "latitude", "");
        String country = SharedPreferencesUtil.getString(JsWebActivity.this, "country", "");
        String province = SharedPreferencesUtil.getString(JsWebActivity.this, "province", "");
        String city = SharedPreferencesUtil.getString(JsWebActivity.this, "city", "");
        String detailed = SharedPreferencesUtil.getString(JsWebActivity.this, "detailed", "");
        String area = SharedPreferencesUtil.getString(JsWebActivity.this, "area", "");
        LocationBean locationBean = new LocationBean();
        if (latitude.isEmpty() && longitude.isEmpty()) {
            ToastUtils.show("未开启定位权限，定位失败");
            locationFunction.onCallBack("");
        } else {
            Gson gson = new Gson();
            locationBean.setLatitude(latitude);
            locationBean.setLongitude(longitude);
            locationBean.setCountry(country);
            locationBean.setProvince(province);
            locationBean.setCity(city);
            locationBean.setDetailed(detailed);
            locationBean.setArea(area);
            locationFunction.onCallBack(gson.toJson(locationBean));
        }
    }

    /**
     * Checks three map apps by package name, and the chooser lists only the installed ones. Each
     * choice builds that app's navigation URI from naviBean and pins the intent to its package, so
     * no other app can take it. With none installed a warning is shown. mapsDialog is built once
     * and reused.
     */
    private void turnNavi() {
        if (naviBean != null) {
            boolean gaode = AppUtils.isAppInstalled("com.autonavi.minimap");
            boolean baidu = AppUtils.isAppInstalled("com.baidu.BaiduMap");
            boolean tencent = AppUtils.isAppInstalled("com.tencent.map");
            if (gaode || baidu || tencent) {
                if (mapsDialog == null) {
                    mapsDialog = new MapsDialog(mContext);
                }
                mapsDialog.setMapTyps(gaode, baidu, tencent);
                mapsDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.tvGaoDe:
                                StringBuffer sb1 = new StringBuffer("androidamap://navi?sourceApplication=")
                                        .append(mContext.getString(R.string.app_name))
                                        .append("&lat=").append(naviBean.getLatitude())
                                        .append("&lon=").append(naviBean.getLongitude())
                                        .append("&dev=").append(1)
                                        .append("&style=").append(0);
                                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(sb1.toString()));
                                intent1.addCategory(Intent.CATEGORY_DEFAULT);
                                intent1.setPackage("com.autonavi.minimap");
                                startActivity(intent1);
                                break;
                            case R.id.tvBaiDu:
                                StringBuffer sb2 = new StringBuffer("baidumap://map/navi?location=")
                                        .append(naviBean.getLatitude())
                                        .append(",")
                                        .append(naviBean.getLongitude())
                                        .append("&type=TIME");
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(sb2.toString()));
                                intent2.setPackage("com.baidu.BaiduMap");
                                startActivity(intent2);
                                break;
                            case R.id.tvTengXun:
                                // This route URI also needs a start point, taken from the app-wide
                                // lat and lng, and uses the destination name as its label.
                                StringBuffer sb3 = new StringBuffer("qqmap://map/routeplan?")
                                        .append("type=drive")
                                        .append("&from=")
                                        .append("&fromcoord=")
                                        .append(FrameApplication.getInstance().lat)
                                        .append(",")
                                        .append(FrameApplication.getInstance().lng)
                                        .append("&to=")
                                        .append(naviBean.getName())
                                        .append("&tocoord=")
                                        .append(naviBean.getLatitude())
                                        .append(",")
                                        .append(naviBean.getLongitude())
                                        .append("&referer=YOUR_TENCENT_MAP_KEY");
                                Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(sb3.toString()));
                                intent3.addCategory(Intent.CATEGORY_DEFAULT);
                                intent3.setPackage("com.tencent.map");
                                startActivity(intent3);
                                break;
                            case R.id.tvCancel:
                                if (mapsDialog != null) {
                                    if (mapsDialog.isShowing()) {
                                        mapsDialog.dismiss();
                                    }
                                }
                                break;
                        }
                    }
                });
                mapsDialog.show();
            } else {
                TipDialog.show("请安装地图之后，再进行导航操作", WaitDialog.TYPE.WARNING);
            }
        }
    }

    /**
     * Chrome client for progress, titles, permissions and file inputs. It works through the
     * activity's fields: progressBar, title, and the two upload callbacks.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("WebViewConsole", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows the percentage while loading. At 100 it goes INVISIBLE, which keeps
            // its space in the layout.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            super.onPermissionRequestCanceled(request);
        }

        /**
         * From Android M the location permissions are runtime ones. Only when both fine and coarse
         * are granted is the origin allowed, with retain set to true so the WebView remembers it,
         * and the page reloaded to retry. A partial grant denies the origin with a tip. Below M
         * the manifest grant is enough, so the origin is allowed at once.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                XXPermissions.with(mContext)
                        .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .interceptor(new PermissionInterceptor("用于获取位置信息"))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    callback.invoke(origin, true, true);
                                    webView.reload();
                                } else {
                                    TipDialog.show("请开启位置权限", WaitDialog.TYPE.ERROR);
                                    callback.invoke(origin, false, false);
                                }
                            }
                        });
            } else {
                callback.invoke(origin, true, true);
                webView.reload();
            }

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String pageTitle) {
            super.onReceivedTitle(view, pageTitle);
            // The page's title fills the header only when no title came from the intent or the app
            // record. about:blank titles are skipped because closing paths load that page just
            // before finishing.
            if (TextUtils.isEmpty(title) && tvTitle != null) {
                if (!pageTitle.contains("about:blank")) {
                    tvTitle.setText(pageTitle);
                }

            }
        }

        /**
         * These openFileChooser overloads are not overrides; older WebViews look them up by name.
         * All three end in the two-argument form, which keeps the single-Uri callback.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            this.openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            this.openFileChooser(uploadFile, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.e("jsweb", "photoPickDialog onCancel");
            mUploadMessage = uploadMsg;
            // Dispatch by accept type: images use the photo dialog with isCardPick off, so the
            // result goes to the upload callback; video and audio use their own pickers, and any
            // other type falls to a system chooser.
            if ("image/*".equals(acceptType)) {
                isCardPick = false;
                showPhotoPickDialog();
            } else if ("video/*".equals(acceptType)) {
                getVideoRoll();
            } else if ("audio/*".equals(acceptType)) {
                getAudioRoll();
            } else {
                Intent i = null;
                // Below KitKat any content type can be picked; from KitKat on, the picker is
                // limited to images in MediaStore. Both use request code 101, which
                // onActivityResult answers through mUploadMessage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("*/*");
                } else {
                    i = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(Intent.createChooser(i, "选择文件"), 101);
            }


        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("jsweb", "onShowFileChooser");
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            boolean isCarmera = false;
            boolean isVideo = false;
            boolean isAudio = false;
            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i].equals("image/*")) {
                    isCarmera = true;
                    break;
                } else if (acceptTypes[i].equals("video/*")) {
                    isVideo = true;
                    break;
                } else if (acceptTypes[i].equals("audio/*")) {
                    isAudio = true;
                    break;
                }
            }
            if (isCarmera) {
                isCardPick = false;
                Log.e("jsweb", "onShowFileChooser isCarmera");
                showPhotoPickDialog();
            } else if (isVideo) {
                getVideoRoll();
            } else if (isAudio) {
                getAudioRoll();
            } else {
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(Intent.createChooser(intent, "选择文件"), 102);
                } catch (ActivityNotFoundException e) {
                    Log.e("jsweb", "photoPickDialog onCancel");
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                    return false;
                }


            }

            return true;
        }

        /**
         * Maps the WebView's capture request to runtime permissions. Only the first one or two
         * resource strings are inspected; when neither video nor audio capture is found, both
         * camera and microphone are asked for. Full grant passes all requested resources to the
         * page, and any partial grant denies the whole request.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            String[] resources = request.getResources();
            boolean isCamera = false;
            boolean isMicrophone = false;
            for (String str : resources) {
                Log.e("JsWebActivity", str);
            }

            if (resources.length == 1) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[0])) {
                    isCamera = true;
                }
                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resources[0])) {
                    isMicrophone = true;
                }

            } else if (resources.length == 2) {
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[0]) ||
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[1])) {
                    isCamera = true;
                }
                if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resources[0]) ||
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resources[1])) {
                    isMicrophone = true;
                }

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permission;
                if (isCamera && isMicrophone) {
                    permission = new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO};
                } else if (isCamera && !isMicrophone) {
                    permission = new String[]{Manifest.permission.CAMERA};
                } else if (!isCamera && isMicrophone) {
                    permission = new String[]{Manifest.permission.RECORD_AUDIO};
                } else {
                    permission = new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO};
                }
                XXPermissions.with(JsWebActivity.this)
                        .permission(permission)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    request.grant(request.getResources());
                                } else {
                                    request.deny();
                                    if (permissions.size() == 2) {
                                        TipDialog.show("请打开摄像头、麦克风权限", WaitDialog.TYPE.ERROR);
                                        return;
                                    }
                                    if (permissions.contains(Manifest.permission.CAMERA)) {
                                        TipDialog.show("请打开摄像头权限", WaitDialog.TYPE.ERROR);
                                        return;
                                    }
                                    if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                                        TipDialog.show("请打开麦克风权限", WaitDialog.TYPE.ERROR);
                                        return;
                                    }
                                }
                            }
                        });
            } else {
                // Below Android M these permissions come from the manifest, so the request is
                // granted without asking.
                request.grant(request.getResources());
                String origin = request.getOrigin().toString();
            }


        }


    }

    /**
     * Asks for the storage permissions, then opens any openable file with code 101, the code whose
     * result feeds mUploadMessage. A refusal only shows a toast.
     */
    private void pickFile() {
        PermissionX.init(this)
                .permissions(Constants.STORAGE_PERMISSION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (allGranted) {
                            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.setType("*/*");
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(i, 101);
                        } else {
                            ToastUtils.show("请打开权限");
                        }

                    }
                });
    }


    /**
     * Routes the next photo chosen through the pick dialog. True sends base64 JSON to cardFunction
     * for the bridge call; false delivers a file Uri to the pending upload callback. Every caller
     * sets it before showing the dialog.
     */
    private boolean isCardPick = false;

    /**
     * One dialog is reused. Its cancel listener answers any pending upload callback with null, so
     * backing out of the dialog releases the page's file input; a choice continues in goAlbum or
     * goCamera.
     */
    private void showPhotoPickDialog() {
        Log.e("jsweb", "showPhotoPickDialog");
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(mContext);

        }
        photoPickDialog.setUICallBack(this);
        photoPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.e("jsweb", "photoPickDialog onDismiss");
            }
        });
        photoPickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.e("jsweb", "photoPickDialog onCancel");
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        Log.e("jsweb", "showPhotoPickDialog show");
        photoPickDialog.show();
    }

    /**
     * WebViewClient that only logs load errors and page start and finish, then defers to the
     * default behaviour.
     */
    class MyWebViewClent extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError's code and description are only available from Android M, so older
            // versions rely on the deprecated overload below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 访问失败的url
                String url = request.getUrl().toString();
                String description = error.getDescription().toString();
                int errorCode = error.getErrorCode();
                Log.e("sszt_web", "Error: " + description + " Code: " + errorCode + " URL: " + url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("sszt_web", "Error: " + description + " Code: " + errorCode + " URL: " + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("sszt_web", "onPageStarted----" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("sszt_web", "onPageFinished----" + url);
            super.onPageFinished(view, url);
        }
    }

    public class JsObject {
        @JavascriptInterface
        public void shuchule(String name) {
            Log.e("sszt_web", "---" + name + "---");
        }
    }

    /**
     * Base class hook for closing the page, routed through the same exit as the tool bar's close
     * view.
     */
    @Override
    protected void pagefinish() {
        backOrFinish();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Location is ready: the reply goes to the page or to the map chooser, depending on
            // getLocationType.
            case 666:
                switch (getLocationType) {
                    case LOCATION_2_WEB:
                        sendPosition2Web();
                        break;
                    case LOCATION_2_NAVI:
                        turnNavi();
                        break;
                }
                break;
            // Location services are off: a reused tip dialog offers the system location settings
            // screen.
            case 555:
                if (msg.what == 555) {
                    if (locationDialog == null) {
                        locationDialog = new CommenTipDialog(mContext);
                    }
                    locationDialog.setTips("需要开启位置服务，是否去设置界面开启位置服务？");
                    locationDialog.setTitle("开启位置服务");
                    locationDialog.setLeft("否");
                    locationDialog.setRight("是");
                    locationDialog.show();
                    locationDialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
                        @Override
                        public void clickOnDialogButton(String flag) {
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                }
                break;
            case 10001:
                TipDialog.show("上传成功", WaitDialog.TYPE.SUCCESS);
                break;
            case 10011:
                TipDialog.show("音频上传失败", WaitDialog.TYPE.ERROR);
                break;
            // Result of bitmap2Path's background save. A non-null file means the image reached the
            // album.
            case 1003:
                File file = (File) msg.obj;
                if (file != null) {
                    TipDialog.show("保存成功", WaitDialog.TYPE.SUCCESS);
                } else {
                    TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                }
                break;
        }
    }

    private CommenTipDialog locationDialog;

    /**
     * Resolves a content Uri to its file path through MediaStore's DATA column. It returns null
     * when the query gives no cursor or no row.
     */
    private String getRealPath(Uri uri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = JsWebActivity.this.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(columnIndex);
            cursor.close();

        }
        return res;
    }

    /**
     * One result handler for several flows. Code 999 is the audio recorder, 99 with result 101 the
     * face screen, REQUEST_CODE_SCAN the scanner, and 101 and 102 the file choosers. Each path
     * that fails or is cancelled answers the pending upload callbacks with null so the page's file
     * input is released.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recorder writes to audioPath. A missing file after RESULT_OK is treated as a failed
        // upload and both callbacks are cleared.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            if (new File(audioPath).exists()) {
                dealAudioMedia(audioPath);
            } else {
                TipDialog.show("音频上传失败", WaitDialog.TYPE.ERROR);
                //恢复
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }

        }
        if (data != null) {
            if (requestCode == 99
                    && resultCode == 101) {
                // The face flow is judged by a result stored in preferences under "BAIDU_FACE"; an
                // empty value shows the failure tip.
                String faceResult = SharedPreferencesUtil.getString(FrameApplication.appContext, "BAIDU_FACE", "");

                if (TextUtils.isEmpty(faceResult)) {
                    TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
                }
            } else if (requestCode == Constants.REQUEST_CODE_SCAN) {
                String result = data.getStringExtra("codedContent");
                if (scanFunction != null) {

                    // The scan result is read from the "codedContent" extra, and a missing value
                    // is sent back as "" so the page always gets a reply.
                    if (result != null) {
                        scanFunction.onCallBack(result);
                    } else {
                        scanFunction.onCallBack("");
                    }
                }
            }
            // On Lollipop and later only code 102 is handled here. Below Lollipop, code 101
            // delivers a single Uri and any other code that has data shows the failure tip and
            // clears both callbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (requestCode == 102) {
                    if (null == this.uploadMessage) {
                        return;
                    }
                    // A cancelled pick still answers, with an empty array instead of null; either
                    // way the chooser is resolved and the field is cleared.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (result != null) {
                        uploadMessage.onReceiveValue(new Uri[]{result});
                    } else {
                        uploadMessage.onReceiveValue(new Uri[]{});
                    }
                    uploadMessage = null;
                }
            } else if (requestCode == 101) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                File file = new File(getRealPath(result));
                Uri fileUri = Uri.fromFile(file);
                mUploadMessage.onReceiveValue(fileUri);
                mUploadMessage = null;
            } else {
                TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                //恢复
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 101 || requestCode == 102 || requestCode == 999 && resultCode != RESULT_OK) {//选择文件、录音取消
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

    }

    /**
     * Unless the screen came from the splash, MainActivity is started when none is in the tracked
     * activity list, so closing this screen does not leave the app without its main screen;
     * tracking "04" is also sent. Both branches blank the page, log browse time and finish.
     */
    private void backOrFinish() {
        if (!"splash".equals(from)) {
            List<Activity> list = FrameApplication.mLifecycleCallbacks.getActivityList();
            boolean isExists = false;
            for (Activity activity : list) {
                if (activity instanceof MainActivity) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }

            webView.loadUrl("about:blank");
            if (appEntity != null) {
                TrackingUtils.tracking("04", appEntity.getName(), appEntity.getApplicationId());
            }
            eventLogSave();
            finish();
        } else {
            webView.loadUrl("about:blank");
            eventLogSave();
            finish();
        }
    }

    /**
     * Set just before the recorder starts and read back in onActivityResult for code 999, so the
     * two steps share this field.
     */
    private String audioPath;
    private PhotoPickDialog photoPickDialog;

    private void getAudioRoll() {
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .request(((allGranted, grantedList, deniedList) -> {
                    // the recording goes to the app's cache: the microphone is all it needs, and
                    // storage is always denied from Android 11
                    if (allGranted || grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                        // Each recording gets a new cache file named by the current time in
                        // milliseconds plus ".mp3", so files never overwrite each other.
                        String dir = mContext.getCacheDir() + "/";
                        audioPath = dir + System.currentTimeMillis() + ".mp3";
                        int color = getResources().getColor(cn.peldedor.hbez.R.color.color_079CFB);
                        // Request code 999 ties the recorder's result to its branch in
                        // onActivityResult. Auto-start is off, so the user starts the recording on
                        // the recorder screen.
                        AndroidAudioRecorder.with(JsWebActivity.this)
                                .setFilePath(audioPath)
                                .setColor(color)
                                .setRequestCode(999)
                                .setSource(AudioSource.MIC)
                                .setChannel(AudioChannel.STEREO)
                                .setSampleRate(AudioSampleRate.HZ_48000)
                                .setAutoStart(false)
                                .setKeepDisplayOn(true)
                                .record();
                    } else {
                        if (null != uploadMessage) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                }));
    }


    /**
     * Single video pick with compression. A result goes to dealVideoMedia; cancelling answers any
     * pending upload callback with null.
     */
    private void getVideoRoll() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setCompressEngine(new NewCompressFileEngine())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        dealVideoMedia(result);
                    }

                    @Override
                    public void onCancel() {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }                    }
                });
    }

    private String videoPath;

    private void dealVideoMedia(List<LocalMedia> selectList) {
        if (selectList != null && selectList.size() > 0) {
            WaitDialog.show(R.string.waiting);
            LocalMedia localMedia = selectList.get(0);
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                // 裁剪过
                videoPath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                videoPath = localMedia.getCompressPath();
            } else {
                // 原图
                videoPath = localMedia.getPath();

            }
            if (TextUtils.isEmpty(videoPath) || videoPath.contains("content://")) {
                videoPath = localMedia.getRealPath();
            }
            if (videoPath.contains("content://")) {
                videoPath = CommenUtils.getRealPathFromUri(mContext, Uri.parse(videoPath));
            }

            // 将视频交给网页
            File file = new File(videoPath);
            if (file.exists()) {
                Uri fileUri = Uri.fromFile(file);

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(fileUri);
                    mUploadMessage = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(new Uri[]{fileUri});
                    uploadMessage = null;
                }

            } else {
                TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                //恢复
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        }
    }

    private void dealAudioMedia(String audioFile) {

        File file = new File(audioFile);
        if (file.exists()) {
            Uri fileUri = Uri.fromFile(file);

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(fileUri);
                mUploadMessage = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(new Uri[]{fileUri});
                uploadMessage = null;
            }

        } else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            //恢复
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        }
    }

    /**
     * Tip for users without name verification. Only the "confirm" flag reacts, and only with a
     * toast.
     */
    @Override
    public void showNameDialog() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setLeft("否");
        commenTipDialog.setRight("是");
        commenTipDialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String flag) {
                if ("confirm".equals(flag)) {
                    ToastUtils.show("跳转认证页面");
                }
            }
        });
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setLeft("否");
        commenTipDialog.setRight("是");
        commenTipDialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String flag) {
                if ("confirm".equals(flag)) {
                    ToastUtils.show("跳转认证页面");
                }
            }
        });
        commenTipDialog.show();
    }

    /**
     * Single image from the gallery with compression. The result goes to uploadBase64 or uploadImg
     * according to isCardPick. The pick dialog is dismissed right after the picker is launched;
     * its cancel listener is not run, since dismissing is not cancelling.
     */
    @Override
    public void goAlbum() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCompressEngine(new NewCompressFileEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (isCardPick) {
                            uploadBase64(result.get(0));
                        } else {
                            uploadImg(result.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("jsweb", "goAlbum===onCancel===");
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if (photoPickDialog != null) {
            if (photoPickDialog.isShowing()) {
                photoPickDialog.dismiss();
            }
        }
    }

    /**
     * Same routing as goAlbum, but the photo comes from the camera; cancelling answers any pending
     * upload callback with null.
     */
    @Override
    public void goCamera() {
        PictureSelector.create(JsWebActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new NewCompressFileEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (isCardPick) {
                            uploadBase64(result.get(0));
                        } else {

                            Log.e("jsweb", "goCamera===onResult===false" + result.size());
                            uploadImg(result.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if (photoPickDialog != null) {
            if (photoPickDialog.isShowing()) {
                photoPickDialog.dismiss();
            }
        }
    }

    /**
     * A switch on a null String throws NullPointerException, hence the early return. Only
     * ACTION_GO_DETAIL acts, opening the detail screen.
     */
    @Override
    public void clickOnDialogButton(String flag) {
        if (flag == null) {
            return;
        }
        switch (flag) {
            case "ACTION_COLLECTION":
                break;
            case "ACTION_RESTART":
                break;
            case "ACTION_KEFU":
                break;
            case "ACTION_FEEDBACK":
                break;
            case "ACTION_GO_DETAIL":
                Intent intent = new Intent(mContext, AppDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Uses the same path choice as uploadImg, then encodes the file as base64 and answers the
     * stored getCameraRoll callback with JSON. Nothing is sent when no callback is stored.
     */
    private void uploadBase64(LocalMedia result) {
        String path;
        if (result.isCut() && !result.isCompressed()) {
            path = result.getCutPath();
        } else if (result.isCompressed() || (result.isCut() && result.isCompressed())) {
            path = result.getCompressPath();
        } else {
            path = result.getPath();
        }
        if (TextUtils.isEmpty(path) || path.contains("content://")) {
            path = result.getRealPath();
        }
        if (path.contains("content://")) {
            path = CommenUtils.getRealPathFromUri(mContext, Uri.parse(path));
        }

        String imageBase64 = CommenUtils.imageToBase64(path);
        if (cardFunction != null) {
            try {
                JsEntity jsEntity = new JsEntity();
                jsEntity.setImageBase64(imageBase64);
                cardFunction.onCallBack(GsonUtils.toJson(jsEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the picked image to a file path and hands it to the pending upload callback, or
     * clears both callbacks with a tip when the file is missing.
     */
    private void uploadImg(LocalMedia result) {
        String path;
        if (result.isCut() && !result.isCompressed()) {
            path = result.getCutPath();
        } else if (result.isCompressed() || (result.isCut() && result.isCompressed())) {
            path = result.getCompressPath();
        } else {
            path = result.getPath();
        }
        if (TextUtils.isEmpty(path) || path.contains("content://")) {
            path = result.getRealPath();
        }
        if (path.contains("content://")) {
            path = CommenUtils.getRealPathFromUri(mContext, Uri.parse(path));
        }

        File file = new File(path);
        if (file.exists()) {
            try {

                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(this, "cn.shuozhou.isz.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(fileUri);
                    mUploadMessage = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(new Uri[]{fileUri});
                    uploadMessage = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (null != uploadMessage) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            //恢复
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

        }
    }

    /**
     * Downloads the image as a Bitmap through Glide. Success continues in bitmap2Path, and a
     * failed load shows a tip.
     */
    private void saveImage(String imageUrl) {
        Glide.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bitmap2Path(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                TipDialog.show("保存失败");
            }
        });
    }

    /**
     * Writes to the album on a new thread to keep file I/O off the main thread. The result, a File
     * or null, goes back as message 1003, and handleMsg shows the matching tip.
     */
    public void bitmap2Path(Bitmap bitmap) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
                Message message = Message.obtain();
                message.what = 1003;
                message.obj = file;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Starts face liveness only after SDK init succeeded and the camera permission is held. A
     * result reaches the page only when the result view is off, as setFaceQualityConfig sets it,
     * the status is OK and image data holds an "imageData" array. Its first entry is sent as
     * base64 JSON; every other outcome shows the failure toast, and cancelling sends nothing.
     */
    private void checkAndGoFace() {
        if (!isFaceInit) {
            ToastUtils.show("人脸识别初始化失败，请返回重试");
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            FaceLiveManager.getInstance().startFaceLiveness(JsWebActivity.this, null, new LivenessCallback() {
                @Override
                public void onLivenessResult(LivenessResult result) {
                    if (result != null && !FaceLiveManager.getInstance().getFaceConfig().isShowResultView()) {
                        if (result.getStatus() == FaceStatusNewEnum.OK) {

                            if (result.getImageData() != null) {
                                try {
                                    JSONArray base64Array = result.getImageData().getJSONArray("imageData");
                                    String base64String = base64Array.getString(0);
                                    JsEntity jsEntity = new JsEntity();
                                    jsEntity.setImageBase64(base64String);
                                    faceFunction.onCallBack(GsonUtils.toJson(jsEntity));
                                    return;
                                } catch (JSONException e) {

                                }

                            }

                        }
                    }
                    ToastUtils.show("识别失败");
                }

                @Override
                public void onLivenessCancel() {

                }

                @Override
                public void onLivenessStatus(LivenessStatus status) {

                }
            });
        } else {
            if (isCameraDenied) {
                ToastUtils.show("请打开相机权限，以保证功能正常使用");
            } else {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                showPermissionTip(permissions);
            }
        }
    }

    /**
     * Bridge callbacks are stored per feature and hold only the latest request, so a second call
     * before the reply replaces the first.
     */
    private CallBackFunction faceFunction;
    private CallBackFunction tokenFunction;
    private boolean isFaceInit;
    private ConsoleConfig consoleConfig;
    private CallBackFunction deviceFunction;
    private CallBackFunction cardFunction;
    private CallBackFunction saveImgFunction;
    private CallBackFunction downloadFunction;

    /**
     * Copies quality thresholds from the console config into the SDK config: blur, brightness
     * range, occlusion per face part and head pose. The result view is turned off so the liveness
     * callback gets the image itself. An exception is printed and leaves the SDK with the config
     * it already had.
     */
    private void setFaceQualityConfig() {
        consoleConfig = ConsoleConfigManager.getInstance(getApplicationContext()).getConfig();
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();

        try {
            FaceLiveConfig faceConfig = new FaceLiveConfig();
            faceConfig.setShowResultView(false);
            faceConfig.setBlurnessValue(consoleConfig.getBlur());
            faceConfig.setBrightnessValue(consoleConfig.getIllumination());
            faceConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            faceConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            faceConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            faceConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            faceConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            faceConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            faceConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            faceConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());
            faceConfig.setHeadPitchValue(consoleConfig.getPitch());
            faceConfig.setHeadYawValue(consoleConfig.getYaw());
            faceConfig.setHeadRollValue(consoleConfig.getRoll());
            faceConfig.setOpenRecord(false);
            faceConfig.setIsShowTimeoutDialog(true);
            faceConfig.setOutputImageType(0);
            faceConfig.setIgnoreRecordError(true);
            faceConfig.setActiveStrict(true);
            faceConfig.setShowLanguageSwitch(false);
            setFaceLivenessConfig(faceConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the liveness mode from getFaceLiveType: 0 uses colour and action checks, 1 action only,
     * 2 neither, and 3 colour only. Actions, their random count and the score threshold are copied
     * only where that mode uses them.
     */
    private void setFaceLivenessConfig(FaceLiveConfig faceConfig) {
        LivenessValueModel model = null;
        try {
            if (consoleConfig.getFaceLiveType() == 0) {
                faceConfig.setIsOpenColorLive(true);
                faceConfig.setIsOpenActionLive(true);
                model = faceConfig.getLivenessValueModel();
                model.actionList.addAll(consoleConfig.getActions());
                model.actionRandomNumber = consoleConfig.getFaceActionNum();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 1) {
                faceConfig.setIsOpenColorLive(false);
                faceConfig.setIsOpenActionLive(true);
                model = faceConfig.getLivenessValueModel();
                model.actionList.addAll(consoleConfig.getActions());
                model.actionRandomNumber = consoleConfig.getFaceActionNum();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 2) {
                // 静默活体
                faceConfig.setIsOpenColorLive(false);
                faceConfig.setIsOpenActionLive(false);
                model = faceConfig.getLivenessValueModel();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 3) {
                // 光活体
                faceConfig.setIsOpenColorLive(true);
                faceConfig.setIsOpenActionLive(false);
                model = faceConfig.getLivenessValueModel();
            }
            faceConfig.setLivenessValueModel(model);
            FaceLiveManager.getInstance().setFaceConfig(faceConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the page's JSON into a web page share request with url, title and description. Scene
     * "1" targets the timeline and "0" a chat; any other value leaves the request's default scene.
     */
    private void getShareWeChat(String data) {

        WechatShareBean wechatShareBean = GsonUtils.fromJson(data, WechatShareBean.class);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wechatShareBean.getUrl();
        //创建Wx中要分享的图文消息对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = wechatShareBean.getTitle();
        msg.description = wechatShareBean.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if ("1".equals(wechatShareBean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("0".equals(wechatShareBean.getScene())) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyIWXAPI.getInstance().sendReq(req);
    }

    /**
     * Makes a per-request tag from the type and the current milliseconds, for example "webpage"
     * followed by the time; a null type gives the digits alone.
     */
    private String buildTransaction(final String type) {

        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    /**
     * The base class inflates this layout, so every id looked up in initView and initData has to
     * exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_to_web;
    }
}
