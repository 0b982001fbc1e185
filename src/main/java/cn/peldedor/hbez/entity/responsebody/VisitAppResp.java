/*
 * Answer to opening an app. type selects the outcome, from opening the app directly to asking for
 * login, real name, a company or authorisation. userType and eventCode are the only settable
 * fields, and eventCode has no getter here. Because it is Serializable and AppEntity is too, the
 * whole object, including applicationInfo, can be written with Java serialization.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppEntity;

import java.io.Serializable;

public class VisitAppResp implements Serializable {
    private String type;  // "0" open, "1" message, "2" login, "3" real name, "4" bind company, "5"-"7" authorise
    private String message;
    private AppEntity applicationInfo;
    private String enterpriseName;
    private String enterpriseCode;
    private String userType;
    private String eventCode;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public AppEntity getApplicationInfo() {
        return applicationInfo;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }
}
