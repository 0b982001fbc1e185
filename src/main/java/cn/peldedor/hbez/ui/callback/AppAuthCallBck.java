/*
 * Outcomes an app-access check reports: open the app, show a tip, or route to login, identity
 * verification, enterprise binding or the consent screen.
 */
package cn.peldedor.hbez.ui.callback;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.responsebody.VisitAppResp;

public interface AppAuthCallBck {
    void onSuccess(AppEntity data, String gtParam);

    void showMessageTip(String message);

    void goLogin();

    void showRealNameDialog();

    void showBindCompanyDialog();

    void goAuthPage(VisitAppResp data, int type, String gtParam);
}
