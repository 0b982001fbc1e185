package cn.peldedor.hbez.utils;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.constants.Constants;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The one WeChat API object, created and registered with the app id on first use.
 */
public class MyIWXAPI {

    private static IWXAPI api;

    public static synchronized IWXAPI getInstance() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(FrameApplication.appContext, Constants.WECHAT_APP_ID, true);
            api.registerApp(Constants.WECHAT_APP_ID);
        }
        return api;
    }
}
