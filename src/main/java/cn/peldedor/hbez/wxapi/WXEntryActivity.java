/*
 * Receives callbacks from the WeChat open SDK when WeChat hands control back to the app. Each
 * intent, whether it arrives at creation or through onNewIntent, goes to the shared IWXAPI from
 * MyIWXAPI, which calls back onReq or onResp. Payment results and login codes are posted on
 * LiveDataBus under "wxpay" and "wechat_login_code", so other screens observe them rather than
 * this activity. Requests always end in finish(), while the pay and launch response branches
 * return before reaching it.
 */
package cn.peldedor.hbez.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.utils.MyIWXAPI;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static String TAG = "MicroMsg.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api field must be set before any intent is handled, and onNewIntent relies on this
        // assignment having run.
        api = MyIWXAPI.getInstance();
        handler = new MyHandler(this);
        Intent intent = getIntent();
        // Without an intent there is nothing for the SDK to parse, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // Any exception from handleIntent is printed and swallowed, and the activity is not
        // finished on that path.
        try {
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
        Log.e("blx", "req" + req.getType());
        // Only the show-message command is inspected; the activity finishes for every request
        // type.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            goToShowMsg((ShowMessageFromWX.Req) req);
        }
        finish();
    }

    /**
     * Only a WXMusicVideoObject payload is read; any other media type leaves the method without
     * effect.
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        if (wxMsg.mediaObject instanceof WXMusicVideoObject) {
            //这里做自己的逻辑
            WXMusicVideoObject obj = (WXMusicVideoObject) wxMsg.mediaObject;
            String pagePath = obj.identification;
            String messageExt = wxMsg.messageExt;
        }
    }

    /**
     * Pay responses are posted whole on "wxpay" and launch responses are only logged; both return
     * without finish(). An auth response posts its code on "wechat_login_code" and then, like any
     * unlisted type, reaches finish().
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("blx", "resp" + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LiveDataBus.get().with("wxpay", BaseResp.class).postValue(baseResp);
            return;
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_BY_WX) {
            Log.e("blx", "COMMAND_LAUNCH_BY_WX---" + baseResp.errCode + "---" + baseResp.errStr + "---" + baseResp.transaction + "---" + baseResp.openId);
            return;
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast relies on the COMMAND_SENDAUTH type marking the response as a
            // SendAuth.Resp.
            String code = ((SendAuth.Resp) baseResp).code;
            Log.e("blx", String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "", "***", code));
            LiveDataBus.get().with("wechat_login_code").postValue(code);
        }
        int errCode = baseResp.errCode;
        finish();
    }

    private MyHandler handler;

    /**
     * Keeps the activity only through a weak reference, so a queued message cannot hold a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

}
