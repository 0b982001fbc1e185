/*
 * Runs real-name verification in two server steps, name plus ID number first and then a
 * face-liveness image, or shows the stored name and ID in read-only mode. initData starts the face
 * SDK, whose callback sets isFaceInit asynchronously. It then pushes quality and liveness
 * thresholds from ConsoleConfig into FaceLiveManager. The button calls goIndentify, which checks
 * the camera permission, and then doIndentify. A successful first response leads, when its dialog
 * closes, to checkAndGoFace. checkAndGoFace runs liveness capture and sends the image through
 * doFaceIdentify. The name and ID captured in the first step are reused in the second, and a
 * successful face check sets the result code and closes the page.
 */
package cn.peldedor.hbez.ui.identification;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.UserAuthReq;
import cn.peldedor.hbez.face.ConsoleConfig;
import cn.peldedor.hbez.face.ConsoleConfigManager;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.ToastUtils;

import com.baidu.idl.face.api.manager.FaceInitCallback;
import com.baidu.idl.face.api.manager.FaceServiceManager;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.callback.LivenessCallback;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RealNameIdentifyActivity extends BaseFragmentActivity {

    private static final int ACTION_EDIT = 0; //编辑模式
    private static final int ACTION_SHOW = 1; //显示模式
    /**
     * Chosen from the intent's "action" extra, with edit mode as the default; it decides the
     * layout and what the bottom button does.
     */
    private int action;
    private EditText etName, etIdcard;
    private ImageView ivArrowBack;
    private LinearLayout llEditName, llEditIdcard, llIdentifyTips;
    private RelativeLayout rlShowName, rlShowCode;
    private TextView tvShowName, tvShowCode;
    private TextView tvGoIndentify;
    private TextView tvBottomTip;

    private ConsoleConfig consoleConfig;
    /**
     * Stays false until the asynchronous init callback reports code 1000, so a user who passes the
     * first step before init finishes is stopped in checkAndGoFace.
     */
    private boolean isFaceInit; //人脸识别初始化成功标记

    /**
     * Set by doIndentify and read again by doFaceIdentify, so the face request carries the values
     * that passed the first check even if the fields are edited later.
     */
    private String name, idCard;

    /**
     * Default returned on back navigation; doFaceIdentify replaces it after a successful face
     * check, depending on needpost.
     */
    private int resultCode = RESULT_OK;
    /**
     * 0 means report success through Constants.INTENT_RESULT_OK. Any other value means return
     * RESULT_OK and also post true on the "identifystatus" bus channel.
     */
    private int needpost = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_identify;
    }

    @Override
    protected void pagefinish() {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        action = getIntent().getIntExtra("action", ACTION_EDIT);
        needpost = getIntent().getIntExtra("needpost", 0);
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        llEditName = findViewById(R.id.llEditName);
        llEditIdcard = findViewById(R.id.llEditIdcard);
        tvGoIndentify = findViewById(R.id.tvGoIndentify);
        tvGoIndentify.setOnClickListener(this);
        etName = findViewById(R.id.etName);
        etIdcard = findViewById(R.id.etIdcard);

        rlShowName = findViewById(R.id.rlShowName);
        rlShowCode = findViewById(R.id.rlShowCode);
        tvShowName = findViewById(R.id.tvShowName);
        tvShowCode = findViewById(R.id.tvShowCode);

        llIdentifyTips = findViewById(R.id.llIdentifyTips);
        tvBottomTip = findViewById(R.id.tvBottomTip);
        // The text is 28 characters: indices 0 to 19 are the notice up to and including the full
        // stop, and 20 to 27 are the bracketed agreement title, so the spans below use 20..28.
        SpannableString ss = new SpannableString("仅用于检验您是否为真人用户，请放心使用。《实名认证协议》");
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_017AFF)), 20, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Tapping the title opens the agreement in NewsDetailActivity; updateDrawState overrides
        // the colour span's tint and drops the underline.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("url", "https://apph5.app.example/#/agreementDetails?code=PTXY004");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);
            }
        }, 20, 28, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvBottomTip.setText(ss);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tvBottomTip.setMovementMethod(LinkMovementMethod.getInstance());

        // Edit mode shows the two input rows; show mode hides them and shows the stored name and
        // ID with the tips block.
        if (action == ACTION_EDIT) {
            rlShowName.setVisibility(View.GONE);
            rlShowCode.setVisibility(View.GONE);
            llIdentifyTips.setVisibility(View.GONE);
            llEditName.setVisibility(View.VISIBLE);
            llEditIdcard.setVisibility(View.VISIBLE);
            tvGoIndentify.setText("立即认证");
        } else {
            llEditName.setVisibility(View.GONE);
            llEditIdcard.setVisibility(View.GONE);
            rlShowName.setVisibility(View.VISIBLE);
            rlShowCode.setVisibility(View.VISIBLE);
            llIdentifyTips.setVisibility(View.VISIBLE);
            tvGoIndentify.setText("返回个人中心");
            // Show mode reads the values from the cached user, not from the server.
            tvShowName.setText(UserInfoManager.getUserInfo().getUser().getName());
            tvShowCode.setText(UserInfoManager.getUserInfo().getUser().getIdCard());
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {
        // The two SDK initialisers run with the same license name; only the second callback is
        // used, to set isFaceInit.
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFailure(int errCode, String errMsg) {

            }
        });
        FaceServiceManager.getInstance().init(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", "idl-key.face-android", new FaceInitCallback() {
            @Override
            public void onCallback(int i, String s) {
                Log.d("init callback", "resultCode:" + i + ",resultMsg:" + s);
                // 1000 is the only code treated as success; any other code, or no callback yet,
                // leaves face capture blocked.
                isFaceInit = i == 1000;
            }
        });
        // The config is built right away, without waiting for either init callback.
        setFaceQualityConfig();
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;

            case R.id.tvGoIndentify:
                goIndentify();
                break;
        }
    }

    /**
     * 验证身份
     */
    private void goIndentify() {
        // In show mode the button just closes the page without calling setResult.
        if (action == ACTION_SHOW) {
            finish();
            return;
        }
        // With the camera already granted the flow goes straight to input validation. Otherwise
        // isCameraDenied, kept by the base activity, chooses between showing the permission prompt
        // and a toast asking the user to enable the camera.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//获取相机权限
            doIndentify();
        } else {//没有相机权限就开始申请权限
            if (!isCameraDenied) {
                showPermissionTip(new String[]{Manifest.permission.CAMERA});
            } else {
                ToastUtils.show("请打开相机权限，以保证功能正常使用");
            }
        }
    }

    private void doIndentify() {
        // The name is trimmed before the empty check, so a name of only spaces is rejected. The ID
        // number is checked untrimmed.
        name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            TipDialog.show("请输入姓名", WaitDialog.TYPE.WARNING);
            return;
        }
        idCard = etIdcard.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            TipDialog.show("请输入证件号码", WaitDialog.TYPE.WARNING);
            return;
        }
        //调用认证
        WaitDialog.show(R.string.waiting);
        // First server step: name and ID only. The face step is reached only from this response.
        RetrofitManager.getInstance().getService().userAuth(new UserAuthReq(name, idCard)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                // A non-2xx response or a network failure shows the fixed failure text with no
                // retry; the user taps the button again.
                if (response.isSuccessful()) {
                    BaseRsp body = response.body();
                    String msg = "实名认证失败";
                    // A non-empty server msg always wins, even on success. Example: code success
                    // with msg empty shows the local success text. Code failure with msg "X" shows
                    // "X" with the error icon.
                    if (!TextUtils.isEmpty(body.msg)) {
                        msg = body.msg;
                    } else if (Constants.RESP_SUCCESS_CODE == body.code) {
                        msg = "实名认证成功";
                    }
                    WaitDialog tipDialog = TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                    // The face capture starts only once the success tip is dismissed, so the
                    // dialog and the camera screen do not overlap.
                    tipDialog.setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                checkAndGoFace();
                            }
                        }
                    });
                } else {
                    TipDialog.show("实名认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("实名认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void setFaceQualityConfig() {
        // Every threshold below is copied from this ConsoleConfig into a fresh FaceLiveConfig.
        consoleConfig = ConsoleConfigManager.getInstance(getApplicationContext()).getConfig();
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();
        try {
            FaceLiveConfig config = new FaceLiveConfig();
            // checkAndGoFace reads this flag back. Only with the SDK result view off does
            // onLivenessResult process the image.
            config.setShowResultView(false);
            config.setBlurnessValue(consoleConfig.getBlur());
            config.setBrightnessValue(consoleConfig.getIllumination());
            config.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            config.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            config.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            config.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            config.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            config.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            config.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            config.setOcclusionChinValue(consoleConfig.getChinOcclu());
            config.setHeadPitchValue(consoleConfig.getPitch());
            config.setHeadYawValue(consoleConfig.getYaw());
            config.setHeadRollValue(consoleConfig.getRoll());
            config.setOpenRecord(false);
            config.setIsShowTimeoutDialog(true);
            config.setOutputImageType(0); //输出抠图的类型
            config.setIgnoreRecordError(true);
            config.setActiveStrict(true);
            config.setShowLanguageSwitch(false);
            // Liveness settings are added to the same config object, and that method installs it
            // on FaceLiveManager.
            setFaceLivenessConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置活体检测参数
     */
    private void setFaceLivenessConfig(FaceLiveConfig faceConfig) {
        try {
            LivenessValueModel livenessValueModel = null;
            // Mode 0 turns on colour and action liveness, 1 turns on action only, and 2 is silent
            // with just a score. 3 turns on colour only and leaves the model's actions and score
            // as the SDK supplies them.
            if (consoleConfig.getFaceLiveType() == 0) {
                // 是否开启彩色活体检测
                faceConfig.setIsOpenColorLive(true);
                // 是否开启动作活体检测
                faceConfig.setIsOpenActionLive(true);
                livenessValueModel = faceConfig.getLivenessValueModel();
                // addAll appends the configured actions to the model's existing list;
                // actionRandomNumber sets how many of them are used.
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();

            } else if (consoleConfig.getFaceLiveType() == 1) {
                // 动作活体检测
                // 是否开启彩色活体检测
                faceConfig.setIsOpenColorLive(false);
                // 是否开启动作活体检测
                faceConfig.setIsOpenActionLive(true);
                livenessValueModel = faceConfig.getLivenessValueModel();
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();

            } else if (consoleConfig.getFaceLiveType() == 2) {
                // 静默活体检测
                // 是否开启彩色活体检测
                faceConfig.setIsOpenColorLive(false);
                // 是否开启动作活体检测
                faceConfig.setIsOpenActionLive(false);
                livenessValueModel = faceConfig.getLivenessValueModel();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();

            } else if (consoleConfig.getFaceLiveType() == 3) {
                faceConfig.setIsOpenColorLive(true);
                // 是否开启动作活体检测
                faceConfig.setIsOpenActionLive(false);
                livenessValueModel = faceConfig.getLivenessValueModel();
            }
            // For a type outside 0 to 3 the model stays null and is set as null.
            faceConfig.setLivenessValueModel(livenessValueModel);
            FaceLiveManager.getInstance().setFaceConfig(faceConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否初始化并启动返回JSON数据采集模式
     */
    private void checkAndGoFace() {
        // Stops with a toast rather than starting capture on an SDK that has not reported success.
        if (!isFaceInit) {
            ToastUtils.show("人脸识别初始化失败，请返回重试");
            return;
        }
        FaceLiveManager.getInstance().startFaceLiveness(this, null, new LivenessCallback() {
            @Override
            public void onLivenessResult(LivenessResult livenessResult) {
                boolean isCompletion = false;
                // Any path that does not reach doFaceIdentify ends in the failure toast below: a null
                // result, a non-OK status, missing image data or a JSON error. A JSON error shows
                // the error dialog as well.
                if (livenessResult != null && (!FaceLiveManager.getInstance().getFaceConfig().isShowResultView())) {
                    if (livenessResult.getStatus() == FaceStatusNewEnum.OK) {
                        JSONObject jsonObject = livenessResult.getImageData();
                        if (jsonObject != null) {
                            try {
                                // Only the first entry of the "imageData" array is sent, as a
                                // Base64 string.
                                JSONArray imageDatas = jsonObject.getJSONArray("imageData");
                                //base64
                                String imageBase64 = imageDatas.getString(0);
                                doFaceIdentify(imageBase64);
                                isCompletion = true;
                            } catch (JSONException e) {
                                TipDialog.show("人脸识别失败", WaitDialog.TYPE.ERROR);
                            }
                        }
                    }
                }
                if (!isCompletion) {
                    ToastUtils.show("人脸识别失败");
                }
            }

            @Override
            public void onLivenessCancel() {
            }

            @Override
            public void onLivenessStatus(LivenessStatus livenessStatus) {
            }
        });
    }

    private void doFaceIdentify(String imageBase64) {
        WaitDialog.show(R.string.waiting);
        // Second server step: the face image together with the name and ID saved in doIndentify.
        RetrofitManager.getInstance().getService().userFaceAuth(new UserAuthReq(imageBase64, name, idCard)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp body = response.body();
                    String msg = "人脸认证失败";
                    // The message is chosen the same way as in the first step: server msg first,
                    // then the success text, then the failure default.
                    if (!TextUtils.isEmpty(body.msg)) {
                        msg = body.msg;
                    } else if (Constants.RESP_SUCCESS_CODE == body.code) {
                        msg = "人脸认证成功";
                    }
                    WaitDialog tipDialog = TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                    tipDialog.setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                // Example: opened from IdentificationActivity with needpost 0,
                                // this sets INTENT_RESULT_OK, which that page relays to its own
                                // caller.
                                if (needpost == 0) {
                                    resultCode = Constants.INTENT_RESULT_OK;
                                } else {
                                    resultCode = RESULT_OK;
                                    // Callers observing "identifystatus" are told of the success
                                    // in addition to the result code.
                                    LiveDataBus.get().with("identifystatus").postValue(true);
                                }
                                // The page closes only after a successful face check; a failure
                                // leaves it open for another try.
                                pagefinish();
                            }
                        }
                    });
                } else {
                    // HTTP errors and network failures show the same fixed text and leave the page
                    // open.
                    TipDialog.show("人脸认证失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("人脸认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
