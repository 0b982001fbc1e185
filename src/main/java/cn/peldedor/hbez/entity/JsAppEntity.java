/*
 * Groups applicationId, eventCode and userType as read-only text, with no setters to change them.
 */
package cn.peldedor.hbez.entity;

public class JsAppEntity {
    private String applicationId;
    private String eventCode;
    private String userType;

    public String getApplicationId() {
        return applicationId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getUserType() {
        return userType;
    }
}
