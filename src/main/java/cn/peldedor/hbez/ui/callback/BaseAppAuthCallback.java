/*
 * Default handler that turns each app-access outcome into navigation or a dialog, using the
 * Context given at construction. Success opens JsWebActivity with the app's name, address, gtParam
 * and the entity. The consent case opens AppAuthActivity with the "data", "type" and "gtParam"
 * extras that screen reads in initData. The two dialog methods show a two-button tip whose
 * listener starts identity verification or the enterprise list.
 */
package cn.peldedor.hbez.ui.callback;

import android.content.Context;
import android.content.Intent;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.responsebody.VisitAppResp;
import cn.peldedor.hbez.ui.app.AppAuthActivity;
import cn.peldedor.hbez.ui.company.CompanyListActivity;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

public class BaseAppAuthCallback implements AppAuthCallBck {

    /**
     * Used for every activity start and dialog here except goLogin.
     */
    private Context context;

    public BaseAppAuthCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(AppEntity entity, String gtParam) {
        Intent intent = new Intent(context, JsWebActivity.class);
        intent.putExtra("title", entity.getName());
        intent.putExtra("gtParam", gtParam);
        intent.putExtra("url", entity.getAddress());
        intent.putExtra("data", entity);
        context.startActivity(intent);
    }

    @Override
    public void showMessageTip(String message) {
        // Warning-style tip that closes after 1500 ms.
        TipDialog.show(message, WaitDialog.TYPE.WARNING, 1500);
    }

    /**
     * Uses the activity currently tracked by the application's lifecycle callbacks instead of the
     * stored context, and casts it to BaseFragmentActivity, so that activity must be one.
     */
    @Override
    public void goLogin() {
        ((BaseFragmentActivity) FrameApplication.getInstance().getLifecycleCallbacks().current()).goOnekeyAfterCheck("");
    }

    @Override
    public void showRealNameDialog() {
        CommenTipDialog dialog = new CommenTipDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setTips("请先实名认证");
        dialog.setLeft("暂不");
        dialog.setRight("去认证");
        dialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String text) {
                Intent intent = new Intent(context, IdentificationActivity.class);
                intent.putExtra("needpost", 1);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void showBindCompanyDialog() {
        CommenTipDialog dialog = new CommenTipDialog(context);
        dialog.setTitle("温馨提示");
        dialog.setTips("请先绑定企业");
        dialog.setLeft("暂不");
        dialog.setRight("去绑定");
        dialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String text) {
                // Builds the intent with the application context but starts it through the stored
                // context; type 1 is passed to the list screen.
                Intent intent = new Intent(FrameApplication.appContext, CompanyListActivity.class);
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void goAuthPage(VisitAppResp data, int type, String gtParam) {
        // The extra keys match those AppAuthActivity reads; type selects which scope options it
        // shows.
        Intent intent = new Intent(context, AppAuthActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("gtParam", gtParam);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
