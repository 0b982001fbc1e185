/*
 * Body asking for a login code to be sent to one phone.
 */
package cn.peldedor.hbez.entity.requestbody;

public class SendLoginCodeReq {
    private String phone;

    public SendLoginCodeReq(String phone) {
        this.phone = phone;
    }
}
