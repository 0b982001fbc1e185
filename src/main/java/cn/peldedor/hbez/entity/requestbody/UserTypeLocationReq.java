/*
 * Body with a user type and coordinates as text, set once in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class UserTypeLocationReq {
    private String userType;
    private String latitude;
    private String longitude;

    public UserTypeLocationReq(String userType, String latitude, String longitude) {
        this.userType = userType;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
