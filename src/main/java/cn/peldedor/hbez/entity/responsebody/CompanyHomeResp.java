/*
 * Gathers the data for one home screen into a single object: a topic flag, several lists of
 * AppEntity records, city information and layout lists, and a UserInfo. Each getter and setter
 * stores and returns the reference as given, so lists are shared with the caller rather than
 * copied. Unset lists read back as null, not empty, and topicState defaults to false.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.entity.UserInfo;

import java.util.List;

public class CompanyHomeResp {
    private boolean topicState;
    /**
     * Four fields share the AppEntity type, so only the field name separates them and setting the
     * wrong one still compiles.
     */
    private List<AppEntity> bannerList;
    private List<AppEntity> applicationHotList;
    private List<InfoEntity> cityManageInformationList;
    /**
     * Layout entries use LayoutConfigEntity, unlike the AppEntity lists around it.
     */
    private List<LayoutConfigEntity> cityManageLayoutGroupAppVO;
    private List<AppEntity> policyMatchList;
    private List<AppEntity> policyList;
    /**
     * A single UserInfo, null until setUserInfo runs.
     */
    private UserInfo userInfo;

    public boolean isTopicState() {
        return topicState;
    }

    public void setTopicState(boolean topicState) {
        this.topicState = topicState;
    }

    public List<AppEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<AppEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public List<AppEntity> getApplicationHotList() {
        return applicationHotList;
    }

    public void setApplicationHotList(List<AppEntity> applicationHotList) {
        this.applicationHotList = applicationHotList;
    }

    public List<InfoEntity> getCityManageInformationList() {
        return cityManageInformationList;
    }

    public void setCityManageInformationList(List<InfoEntity> cityManageInformationList) {
        this.cityManageInformationList = cityManageInformationList;
    }

    public List<LayoutConfigEntity> getCityManageLayoutGroupAppVO() {
        return cityManageLayoutGroupAppVO;
    }

    public void setCityManageLayoutGroupAppVO(List<LayoutConfigEntity> cityManageLayoutGroupAppVO) {
        this.cityManageLayoutGroupAppVO = cityManageLayoutGroupAppVO;
    }

    public List<AppEntity> getPolicyMatchList() {
        return policyMatchList;
    }

    public void setPolicyMatchList(List<AppEntity> policyMatchList) {
        this.policyMatchList = policyMatchList;
    }

    public List<AppEntity> getPolicyList() {
        return policyList;
    }

    public void setPolicyList(List<AppEntity> policyList) {
        this.policyList = policyList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
