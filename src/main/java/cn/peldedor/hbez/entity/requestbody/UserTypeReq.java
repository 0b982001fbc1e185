/*
 * Body with only a user type, set in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class UserTypeReq {
    private String userType;

    public UserTypeReq(String userType) {
        this.userType = userType;
    }
}
