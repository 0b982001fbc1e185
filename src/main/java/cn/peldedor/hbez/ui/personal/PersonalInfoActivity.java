/*
 * Shows the signed-in user's profile and account settings: avatar, phone number, registration time
 * and cache size, with rows that open the change-phone, password and device screens. An avatar
 * change goes from a PhotoPickDialog to the PictureSelector gallery or camera and then to
 * uploadPicBase64, which re-encodes the image as Base64 PNG and uploads it. Clearing the cache,
 * logging out and logging off all go first through one shared CommenTipDialog tagged with an
 * action string. clickOnDialogButton then sends the confirmed action to doClear, doLogOut or
 * doLogOff. resultCode is shared state that pagefinish hands back to the caller; a phone change or
 * a successful log-out or log-off raises it.
 */
package cn.peldedor.hbez.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.dialog.PhotoPickDialog;
import cn.peldedor.hbez.entity.requestbody.AvatarReq;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.picture.MediaPathUtils;
import cn.peldedor.hbez.picture.NewCompressFileEngine;
import cn.peldedor.hbez.ui.callback.UICallBack;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.CleanDataUtils;
import cn.peldedor.hbez.utils.GlideEngine;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoActivity extends BaseFragmentActivity implements UICallBack, CommenTipDialog.CommenTipDialogListener {
    /**
     * Action tags stored in the confirm dialog and handed back unchanged through
     * clickOnDialogButton; showTipDialog and clickOnDialogButton both compare against these, so a
     * new action needs a branch in each.
     */
    private static final String ACTION_CLEAR = "clear";
    private static final String ACTION_LOGOUT = "logout";
    private static final String ACTION_LOGOFF = "logoff";
    private TextView tvRegisterTime;
    private TextView tvPhoneNum;
    private TextView tvClearSize;
    private TextView tvLogOut;
    private TextView tvLogOff;
    private Switch msgSwitch;
    private RelativeLayout rlMsgSwitch;
    private RelativeLayout rlClear;
    private RelativeLayout rlMyDevice;
    private RelativeLayout rlSetPassword;
    private RelativeLayout rlPhone;
    private RelativeLayout rlAvatar;
    private ImageView ivAvatar;
    private ImageView ivArrowBack;
    /**
     * Built lazily on the first avatar tap and reused after that; goAlbum, goCamera and
     * showTipDialog close it if it is still showing.
     */
    private PhotoPickDialog photoPickDialog;
    /**
     * One confirm dialog serves all three actions; each showTipDialog call overwrites its prompt
     * text and its action tag.
     */
    private CommenTipDialog commenTipDialog;
    /**
     * Result that pagefinish hands back; it starts as RESULT_OK and is only ever reassigned to
     * Constants.INTENT_RESULT_OK, by a phone change, a log-off or a log-out.
     */
    private int resultCode = RESULT_OK;

    /**
     * Keeps a phone change's 100001 so it also reaches whoever opened this screen, even after a
     * later visit that changes nothing. The phone text is refreshed only for 100001.
     */
    ActivityResultLauncher<Intent> changePhoneLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
            resultCode = Constants.INTENT_RESULT_OK;
            tvPhoneNum.setText(UserInfoManager.getUserInfo().getUser().getPhone());
        }
    });


    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    protected void pagefinish() {
        // setResult has to run before finish, or the caller does not receive resultCode. The back
        // arrow and the log-out and log-off callbacks all leave the screen through this method.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {

        // White status bar with dark icons, so the icons stay visible on it.
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        rlAvatar = findViewById(R.id.rlAvatar);
        ivAvatar = findViewById(R.id.ivAvatar);
        rlAvatar = findViewById(R.id.rlAvatar);
        rlAvatar.setOnClickListener(this);
        rlPhone = findViewById(R.id.rlPhone);
        rlPhone.setOnClickListener(this);
        rlSetPassword = findViewById(R.id.rlSetPassword);
        rlSetPassword.setOnClickListener(this);
        rlMyDevice = findViewById(R.id.rlMyDevice);
        rlMyDevice.setOnClickListener(this);
        rlClear = findViewById(R.id.rlClear);
        rlClear.setOnClickListener(this);
        msgSwitch = findViewById(R.id.msgSwitch);
        // The message switch stays hidden and gets no click listener.
        msgSwitch.setVisibility(View.GONE);
        tvLogOff = findViewById(R.id.tvLogOff);
        tvLogOff.setOnClickListener(this);
        tvLogOut = findViewById(R.id.tvLogOut);
        tvLogOut.setOnClickListener(this);
        tvClearSize = findViewById(R.id.tvClearSize);
        rlClear.setOnClickListener(this);
        tvPhoneNum = findViewById(R.id.tvPhoneNum);
        tvRegisterTime = findViewById(R.id.tvRegisterTime);
        // Fills the views from the stored user, so it must run after ivAvatar, tvPhoneNum and
        // tvRegisterTime have been found.
        refreshUi();
    }

    private void refreshUi() {
        // Loads the stored avatar reference cropped to a circle; if the load fails, the default
        // avatar mipmap is shown instead.
        Glide.with(mContext).load(UserInfoManager.getUserInfo().getUser().getAvatar()).circleCrop().error(R.mipmap.icon_personal_info_avatar_default).into(ivAvatar);
        tvPhoneNum.setText(UserInfoManager.getUserInfo().getUser().getPhone());
        tvRegisterTime.setText("注册时间:" + UserInfoManager.getUserInfo().getUser().getRegisterTime());
    }


    @Override
    protected void initData() {
        // The cache size is worked out on a background thread. The text is then posted back with
        // runOnUiThread, because views can only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String totalCacheSize = CleanDataUtils.getCacheSize(FrameApplication.getInstance());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvClearSize.setText(totalCacheSize);
                    }
                });
            }
        }.start();

    }


    @Override
    protected void singleClick(View v) {
        // Handles clicks for every view registered in initView. The clear, log-off and log-out
        // entries only open the confirm dialog; the real work waits for clickOnDialogButton.
        switch (v.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
            case R.id.rlAvatar:
                goPickAvatar();
                break;
            case R.id.rlPhone:
                goChangePhone();
                break;
            case R.id.rlSetPassword:
                goSetPassword();
                break;
            case R.id.rlMyDevice:
                goDeviceList();
                break;
            case R.id.rlClear:
                showTipDialog(ACTION_CLEAR);
                break;
            case R.id.tvLogOff:
                showTipDialog(ACTION_LOGOFF);
                break;
            case R.id.tvLogOut:
                showTipDialog(ACTION_LOGOUT);
                break;
        }
    }


    /**
     * Sets the prompt that matches action and stores the action on the dialog, so the dialog can
     * hand it back to clickOnDialogButton. An action other than the three constants keeps the
     * previous prompt text.
     */
    private void showTipDialog(String action) {
        if (commenTipDialog == null) {
            commenTipDialog = new CommenTipDialog(mContext);
            commenTipDialog.setTitle("提示");
            commenTipDialog.setListener(this);
        }
        // Closes the photo picker first, so it does not stay open under the prompt.
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
        if (action.equals(ACTION_CLEAR)) {
            commenTipDialog.setTips("确定清除缓存吗？");
        } else if (action.equals(ACTION_LOGOFF)) {
            commenTipDialog.setTips("确定注销账号吗？");
        } else if (action.equals(ACTION_LOGOUT)) {
            commenTipDialog.setTips("确定退出登录吗？");
        }
        commenTipDialog.setAction(action);
        commenTipDialog.show();
    }

    /**
     * Clears the cache off the main thread. Back on the main thread it shows a success tip and
     * sets the size text to a fixed 0.0M, without measuring the cache again.
     */
    private void doClear() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                CleanDataUtils.clearAllCache(mContext);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.show("清理完成", WaitDialog.TYPE.SUCCESS);
                        tvClearSize.setText("0.0M");
                    }
                });

            }
        }.start();
    }


    private void goDeviceList() {

        startActivity(new Intent(mContext, DeviceListActivity.class));

    }


    private void goSetPassword() {
        startActivity(new Intent(mContext, SetPasswordActivity.class));

    }

    private void goChangePhone() {
        Intent intent = new Intent(mContext, ChangePhoneActivity.class);
        // Launched through changePhoneLauncher instead of startActivity, so its result can refresh
        // the phone text and resultCode.
        changePhoneLauncher.launch(intent);
    }



    /**
     * Shows the photo source picker; through the UICallBack registered here, the dialog calls back
     * goAlbum or goCamera.
     */
    private void goPickAvatar() {
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(mContext);
            photoPickDialog.setUICallBack(this);
        }
        photoPickDialog.show();


    }

    @Override
    public void goAlbum() {


        // Opens the gallery for a single image, which NewCompressFileEngine compresses before it
        // is returned. onResult uploads the first item, and cancelling does nothing.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)

                .setCompressEngine(new NewCompressFileEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        uploadPicBase64(result.get(0));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Closes the source picker once the selector has been launched; the chosen image arrives
        // later through onResult.
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }


    /**
     * Decodes the chosen image from its resolved file path, re-encodes it as PNG, Base64-encodes
     * the bytes and sends them in an AvatarReq. The same path is reused to show the new avatar
     * locally once the server reports success.
     */
    private void uploadPicBase64(LocalMedia media) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String realPath = MediaPathUtils.getRealPathFromMedia(media);
        Bitmap bitmap = BitmapFactory.decodeFile(realPath);
        WaitDialog.show(R.string.waiting);
        // decodeFile returns null when the file can't be decoded; the error tip is then shown and
        // nothing is sent.
        if (bitmap == null) {
            TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
            return;
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the
            // output with line breaks every 76 characters.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            stream.close();
            // Recycled as soon as its bytes are encoded, which frees the pixel memory before the
            // network call.
            bitmap.recycle();
            RetrofitManager.getInstance().getService().uploadAvatar(new AvatarReq(encoded)).enqueue(new Callback<BaseRsp>() {
                @Override
                public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                    // The message is the server's msg when it is not empty. Otherwise it is the
                    // success text if code equals RESP_SUCCESS_CODE, and the failure text if not.
                    // The icon depends on code alone, so a failing code that comes with a msg
                    // shows that msg as an error.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseRsp body = response.body();
                        String message = "上传失败";
                        if (!TextUtils.isEmpty(body.msg)) {
                            message = body.msg;
                        } else if (Constants.RESP_SUCCESS_CODE == body.code) {
                            message = "上传成功";
                        }
                        TipDialog.show(message, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (Constants.RESP_SUCCESS_CODE == body.code) {
                            // Shows the local file as the new avatar instead of fetching the user
                            // again; the stored user's avatar is not updated here.
                            Glide.with(mContext).load(new File(realPath)).optionalCircleCrop().into(ivAvatar);
                        }
                    } else {
                        TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);
                    }

                }

                @Override
                public void onFailure(Call<BaseRsp> call, Throwable t) {
                    TipDialog.show("上传失败", WaitDialog.TYPE.ERROR);

                }
            });
        } catch (IOException e) {
            // Only stream.close can throw IOException here; if it does, the exception is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void goCamera() {
        // Same flow as goAlbum, but takes a new photo with the camera and sets no image engine.
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new NewCompressFileEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        uploadPicBase64(result.get(0));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        if (photoPickDialog != null && photoPickDialog.isShowing()) {
            photoPickDialog.dismiss();
        }
    }

    /**
     * Required by UICallBack; does nothing on this screen, and neither does showFaceDialog.
     */
    @Override
    public void showNameDialog() {

    }

    @Override
    public void showFaceDialog(
    ) {
    }


    /**
     * Runs after the user confirms in commenTipDialog, with the action tag that showTipDialog
     * stored; an unknown tag is ignored.
     */
    @Override
    public void clickOnDialogButton(String action) {
        if (action.equals(ACTION_CLEAR)) {
            doClear();
        } else if (action.equals(ACTION_LOGOUT)) {
            doLogOut();
        } else if (action.equals(ACTION_LOGOFF)) {
            doLogOff();
        }
    }

    /**
     * Asks the server to close the account. On success the local session is cleared only after the
     * result tip is dismissed, so the user sees the tip before the screen closes.
     */
    private void doLogOff() {
        RetrofitManager.getInstance().getService().logoff().enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp body = response.body();
                    String message = "注销失败";
                    if (!TextUtils.isEmpty(body.msg)) {
                        message = body.msg;
                    } else if (Constants.RESP_SUCCESS_CODE == body.code) {
                        message = "注销成功";
                    }
                    // The message is picked as in uploadPicBase64. The cleanup is hooked onto the
                    // tip's dismissal and not run straight away.
                    TipDialog.show(message, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // The stored login is cleared before true is posted on
                            // loginstatechange, then the socket service is stopped. The screen
                            // then finishes with INTENT_RESULT_OK, so the caller learns that the
                            // session ended.
                            if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                                UserInfoManager.getUserInfo().logout();
                                LiveDataBus.get().with("loginstatechange").postValue(true);
                                FrameApplication.getInstance().stopSocketServce();
                                resultCode = Constants.INTENT_RESULT_OK;
                                pagefinish();
                            }

                        }
                    });

                } else {
                    TipDialog.show("注销失败", WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("注销失败", WaitDialog.TYPE.ERROR);
            }
        });


    }

    private void doLogOut() {

        // Same flow as doLogOff, but it sends the stored auth type to the logout call; the String
        // payload in the response is not read.
        RetrofitManager.getInstance().getService().logout(UserInfoManager.getUserInfo().getAuthType()).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<String> body = response.body();
                    String message = "退出登录失败";
                    if (!TextUtils.isEmpty(body.msg)) {
                        message = body.msg;
                    } else if (Constants.RESP_SUCCESS_CODE == body.code) {
                        message = "退出登录成功";
                    }
                    TipDialog.show(message, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                                UserInfoManager.getUserInfo().logout();
                                LiveDataBus.get().with("loginstatechange").postValue(true);
                                FrameApplication.getInstance().stopSocketServce();
                                resultCode = Constants.INTENT_RESULT_OK;
                                pagefinish();
                            }

                        }
                    });

                } else {
                    TipDialog.show("退出登录失败", WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("退出登录失败", WaitDialog.TYPE.ERROR);

            }
        });
    }
}
