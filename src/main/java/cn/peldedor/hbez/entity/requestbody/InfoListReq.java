/*
 * Carries a paged list query in one of two shapes, by typeId or by enterpriseCode, policyTitle and
 * dataType, each with pageNum and pageSize. The constructor chosen leaves the other shape's fields
 * null.
 */
package cn.peldedor.hbez.entity.requestbody;

public class InfoListReq {
    private String typeId;
    private int pageNum;
    private int pageSize;

    private String enterpriseCode;
    private String policyTitle;
    private String dataType;

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getPolicyTitle() {
        return policyTitle;
    }

    public void setPolicyTitle(String policyTitle) {
        this.policyTitle = policyTitle;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Leaves the strings null and pageNum and pageSize at 0 until their setters run.
     */
    public InfoListReq() {
    }

    /**
     * typeId form; enterpriseCode, policyTitle and dataType stay null.
     */
    public InfoListReq(String typeId, int pageNum, int pageSize) {
        this.typeId = typeId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Filter form; typeId stays null, and the page values are stored as given with no range check.
     */
    public InfoListReq(String enterpriseCode, String policyTitle, String dataType, int pageNum, int pageSize) {
        this.enterpriseCode = enterpriseCode;
        this.policyTitle = policyTitle;
        this.dataType = dataType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
