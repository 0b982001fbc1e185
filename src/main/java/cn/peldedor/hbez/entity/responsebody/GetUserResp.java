/*
 * Result of a user query: the login flag, the user's account, extra user data in CityUserExtend,
 * and the list of apps. login is text, so test it against "1" rather than as a boolean.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.CityUserExtend;
import cn.peldedor.hbez.entity.UserInfo;

import java.util.List;

public class GetUserResp {
    private String login;  // "1" = still logged in
    private UserInfo cityUser;
    private CityUserExtend cityUserExtend;
    private List<AppEntity> applications;

    public String getLogin() {
        return login;
    }

    public UserInfo getCityUser() {
        return cityUser;
    }

    public CityUserExtend getCityUserExtend() {
        return cityUserExtend;
    }

    public List<AppEntity> getApplications() {
        return applications;
    }
}
