/*
 * Carries search filters as six optional strings, either built empty and filled through setters or
 * built around applicationName alone, leaving the rest null.
 */
package cn.peldedor.hbez.entity.requestbody;

public class SearchReq {
    private String dataType;
    private String enterpriseCode;
    private String name;
    private String policyTitle;
    private String userType;
    /**
     * Written by the one-argument constructor as well as by its setter.
     */
    private String applicationName;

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

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Empty form: every filter is null until a setter assigns it.
     */
    public SearchReq() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only applicationName is set here; dataType, enterpriseCode, name, policyTitle and userType
     * remain null.
     */
    public SearchReq(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
}
