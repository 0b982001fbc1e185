/*
 * Receives WeChat payment results. Intents arriving at creation or through onNewIntent are passed
 * to the shared IWXAPI, which calls back onReq or onResp. A payment response is posted whole on
 * the LiveDataBus "wxpay" channel for observers elsewhere, and the activity finishes after every
 * request or response it handles.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private static String TAG = "MicroMsg.WXEntryActivity";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api= MyIWXAPI.getInstance();
		handler=new MyHandler(this);
		Intent intent = getIntent();
		// With no intent the SDK has nothing to dispatch, so the activity closes immediately.
		if (intent == null) {
			finish();
			return;
	    }
		// An exception from handleIntent is printed only; no callback runs and the activity stays
		// open.
		try {
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent now being
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public void onReq(BaseReq req) {
		Log.e("blx","req"+req.getType());
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Log.e("blx","resp"+baseResp.errCode);
		Log.e("blx","resp"+baseResp.openId+"---"+baseResp.transaction);

		// Observers of "wxpay" receive the full BaseResp and read errCode themselves; every other
		// response type falls through to finish().
		if(baseResp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			LiveDataBus.get().with("wxpay",BaseResp.class).postValue(baseResp);
			finish();
			return;
		}

		int errCode = baseResp.errCode;
		finish();
	}

	private MyHandler  handler;

	/**
	 * Holds the activity weakly so pending messages never keep it alive.
	 */
	private static class MyHandler  extends Handler {
		private final WeakReference<WXPayEntryActivity> wxPayEntryActivityWeakReference;

		public MyHandler(WXPayEntryActivity wxPayEntryActivity) {
			wxPayEntryActivityWeakReference =new WeakReference<WXPayEntryActivity>(wxPayEntryActivity);
		}

		@Override
		public void handleMessage(Message msg) {
		}
	}

}
