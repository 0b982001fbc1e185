/*
 * Gathers home screen data into one object: banner, hot and top AppEntity lists, city information
 * and layout lists, a UserInfo, a head image path, a CityWeatherEntity and a topic flag. Getters
 * and setters store and return references as given, so lists are shared rather than copied. Any
 * field left unset reads back as null, and topicState as false.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.entity.UserInfo;

import java.util.List;

public class HomeResp {
    /**
     * bannerList, applicationHotList and applicationTopList share AppEntity, so only the field
     * distinguishes them.
     */
    private List<AppEntity> bannerList;
    private List<AppEntity> applicationHotList;

    private UserInfo userInfo;
    /**
     * Held as a String separate from userInfo and set through setHeadImgPath.
     */
    private String headImgPath;

    private List<InfoEntity> cityManageInformationList;
    private List<LayoutConfigEntity> cityManageLayoutGroupAppVO;
    /**
     * CityWeatherEntity is used without an import, so it resolves from this responsebody package.
     */
    private CityWeatherEntity cityWeather;
    private boolean topicState;

    public boolean isTopicState() {
        return topicState;
    }

    public void setTopicState(boolean topicState) {
        this.topicState = topicState;
    }

    public CityWeatherEntity getCityWeather() {
        return cityWeather;
    }

    public void setCityWeather(CityWeatherEntity cityWeather) {
        this.cityWeather = cityWeather;
    }

    public String getHeadImgPath() {
        return headImgPath;
    }

    public void setHeadImgPath(String headImgPath) {
        this.headImgPath = headImgPath;
    }

    /**
     * Declared after the accessors above, but field order has no effect; its getter and setter sit
     * at the end.
     */
    private List<AppEntity> applicationTopList;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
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

    public List<AppEntity> getApplicationTopList() {
        return applicationTopList;
    }

    public void setApplicationTopList(List<AppEntity> applicationTopList) {
        this.applicationTopList = applicationTopList;
    }
}
