/*
 * Authorisation body with a company code, an application id and a user type, all set in the
 * constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class AuthReq {
    private String enterpriseCode;
    private String applicationId;
    private String userType;

    public AuthReq(String enterpriseCode, String applicationId, String userType) {
        this.enterpriseCode = enterpriseCode;
        this.applicationId = applicationId;
        this.userType = userType;
    }
}
