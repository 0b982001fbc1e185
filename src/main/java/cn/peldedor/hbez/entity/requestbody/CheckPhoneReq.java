/*
 * Body with a phone, a code and a uuid, all fixed in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class CheckPhoneReq {
    private String phone;
    private String code;
    private String uuid;

    public CheckPhoneReq(String phone, String code, String uuid) {
        this.phone = phone;
        this.code = code;
        this.uuid = uuid;
    }
}
