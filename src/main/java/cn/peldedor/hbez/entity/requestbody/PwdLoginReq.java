/*
 * Password login body. username holds the phone, and password and gtCid are also fixed at
 * construction.
 */
package cn.peldedor.hbez.entity.requestbody;

public class PwdLoginReq {
    private String username;  // phone
    private String password;
    private String gtCid;

    public PwdLoginReq(String username, String password, String gtCid) {
        this.username = username;
        this.password = password;
        this.gtCid = gtCid;
    }
}
