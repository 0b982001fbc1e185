/*
 * Describes one information item that also serves as a row of a multi-type list from the com.chad
 * adapter library; the adapter calls getItemType, which returns whatever setItemType stored. list
 * nests further entries of the same class, showAll holds view state through its setter, and the
 * two-argument constructor builds a local placeholder that holds only a name. Because it is
 * Serializable, the nested list goes through Java serialization together with the item.
 */
package cn.peldedor.hbez.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class InfoEntity implements MultiItemEntity, Serializable {
    private String name;
    private String title;
    private String content;
    private String source;
    private String createTime;
    private String sendTime;
    private String fileImg;
    private String htmlPath;
    private String jumpPath;
    private String points;
    private int status;  // 0 = pending
    private String policyTitle;
    private String category;
    private String matchNum;
    private String policyDeptName;
    private String browseNum;
    private String policyTime;
    private String policyFile;
    private int fileType;  // 99 text, 2 image, 1 video
    /**
     * Nested entries of the same class; null when nothing filled it.
     */
    private List<InfoEntity> list;
    /**
     * Starts at 0 and changes only through setItemType, so a row reports type 0 until setItemType
     * runs.
     */
    private int itemType;
    private boolean showAll;
    private boolean localData;

    public InfoEntity() {
    }

    /**
     * Sets only name and localData, so all text fields stay null and both int codes stay 0.
     */
    public InfoEntity(String name, boolean localData) {
        this.name = name;
        this.localData = localData;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getFileImg() {
        return fileImg;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public String getJumpPath() {
        return jumpPath;
    }

    public String getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getMatchNum() {
        return matchNum;
    }

    public String getPolicyDeptName() {
        return policyDeptName;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public String getPolicyTime() {
        return policyTime;
    }

    public String getPolicyFile() {
        return policyFile;
    }

    public int getFileType() {
        return fileType;
    }

    public List<InfoEntity> getList() {
        return list;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isLocalData() {
        return localData;
    }

    /**
     * Required by MultiItemEntity; the adapter chooses a row layout from this value.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
