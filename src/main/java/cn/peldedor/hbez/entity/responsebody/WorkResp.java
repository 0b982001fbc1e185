/*
 * Holds a jump target made of jumpState, jumpApplicationId and jumpPath, plus an image path and a
 * list of LayoutConfigEntity groups. Each getter and setter only reads or replaces its field, so
 * nothing checks that the jump fields agree with each other.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.LayoutConfigEntity;

import java.util.List;

public class WorkResp {
    /**
     * jumpState is a String, not a boolean, so any text value is accepted.
     */
    private String jumpState;
    private String jumpApplicationId;
    private String jumpPath;
    private String imgPath;
    private List<LayoutConfigEntity> groupListList;

    public String getJumpPath() {
        return jumpPath;
    }

    public void setJumpPath(String jumpPath) {
        this.jumpPath = jumpPath;
    }

    public String getJumpApplicationId() {
        return jumpApplicationId;
    }

    public void setJumpApplicationId(String jumpApplicationId) {
        this.jumpApplicationId = jumpApplicationId;
    }

    public String getJumpState() {
        return jumpState;
    }

    public void setJumpState(String jumpState) {
        this.jumpState = jumpState;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public List<LayoutConfigEntity> getGroupListList() {
        return groupListList;
    }

    public void setGroupListList(List<LayoutConfigEntity> groupListList) {
        this.groupListList = groupListList;
    }
}
