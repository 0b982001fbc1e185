/*
 * Configuration for one home-page card, which a multi-type list adapter renders according to
 * getItemType. The card code chooses the item type. A card can also carry a list of information
 * entries, a list of application entries and a show count. The itemType field is stored, but
 * getItemType never reads it.
 */
package cn.peldedor.hbez.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页模块
 */
public class LayoutConfigEntity implements MultiItemEntity {
    private int itemType;
    private String groupName;   //groupName插值 横幅
    private String cardCode;
    private String cardName;
    private int showCount;

    public List<InfoEntity> getCityManageInformationList() {
        return cityManageInformationList;
    }

    public void setCityManageInformationList(List<InfoEntity> cityManageInformationList) {
        this.cityManageInformationList = cityManageInformationList;
    }

    /**
     * Declared after its accessors, but it is an ordinary private field like the others.
     */
    private List<InfoEntity> cityManageInformationList;

    private List<AppEntity> cityApplicationVOList;

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }


    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public List<AppEntity> getCityApplicationVOList() {
        return cityApplicationVOList;
    }

    public void setCityApplicationVOList(List<AppEntity> cityApplicationVOList) {
        this.cityApplicationVOList = cityApplicationVOList;
    }

    @Override
    public int getItemType() {
      // Switching on a null cardCode throws NullPointerException, so cardCode must be set before
      // an adapter asks for the type. For example, "YYKP006" maps to 1 and "YYKP008" maps to 10.
      switch (cardCode){
          case "YYKP001":     //水务融合天气
              return 5;
          case "YYKP002":     //政务公开信息集合
              return 4;
          case "YYKP004":     //待办服务
              return 3;
          case "YYKP006":    //水务融合城市大脑头图
              return 1;
          case "YYKP007":    //水务融合城市大脑应用
              return 2;
          case "YYKP008":    //城市大脑首页
              return 10;
          case "YYKP099":   //轮播图
              return 6;
          case "YYKP100":   //搜索框 地址栏
              return 7;
          case "YYKP101":   //个人信息管理首页-状态栏+用户头像姓名+addr
              return 8;
          case "YYKP102":   //个人信息管理首页-快捷服务
              return 9;
          // Any code not listed above, including an unknown one, becomes type 0, so the adapter
          // needs a layout registered for 0.
          default:
              return 0;
      }
    }
}
