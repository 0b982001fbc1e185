/*
 * Describes one app or policy entry, either filled by Gson inside responses such as GetUserResp
 * and VisitAppResp or built as a local placeholder by the two-argument constructor. Most fields
 * are read-only, but applicationId, eventCode, collect and evaluate have setters and can change
 * after loading. Because it implements Serializable and its fields are plain Strings, ints and
 * booleans, the whole object can go through Java serialization.
 */
package cn.peldedor.hbez.entity;

import java.io.Serializable;

public class AppEntity implements Serializable {
    private String id;
    private String applicationId;
    private String name;
    private String icon;
    private String imgPath;
    private String address;
    private String remark;
    private String developerName;
    private String phone;
    /**
     * Counts and ratings such as score and browseNum stay as the text that was sent, so any
     * arithmetic needs the caller to parse them first.
     */
    private String score;
    private String appLabel;
    private String textImageType;
    /**
     * A missing key leaves the value at 0, which matches neither 1 nor 2.
     */
    private int jumpApplicationOrThir;  // 1 = open jumpApplicationId, 2 = open jumpPath
    private String jumpApplicationId;
    private String jumpPath;
    private String userType;
    private String eventCode;
    private String policyTitle;
    private String policyDeptName;
    private String policyTime;
    private String browseNum;
    private String dataType;
    /**
     * collect and evaluate are the only two flags with setters, so they can change after loading.
     */
    private boolean collect;
    private boolean evaluate;
    private boolean localData;  // placeholder row made by the app

    public AppEntity() {
    }

    /**
     * Only name and localData are set, so the ids, paths and jump fields of such a row stay null
     * and the jump mode stays 0.
     */
    public AppEntity(String name, boolean localData) {
        this.name = name;
        this.localData = localData;
    }

    public String getId() {
        return id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Lets code set or replace the id after loading.
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getScore() {
        return score;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getTextImageType() {
        return textImageType;
    }

    public int getJumpApplicationOrThir() {
        return jumpApplicationOrThir;
    }

    public String getJumpApplicationId() {
        return jumpApplicationId;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getUserType() {
        return userType;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getPolicyDeptName() {
        return policyDeptName;
    }

    public String getPolicyTime() {
        return policyTime;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public String getDataType() {
        return dataType;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isEvaluate() {
        return evaluate;
    }

    public void setEvaluate(boolean evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isLocalData() {
        return localData;
    }
}
