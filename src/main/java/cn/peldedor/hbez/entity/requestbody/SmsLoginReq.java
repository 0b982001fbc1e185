/*
 * Code login body. username holds the phone, along with the code, its uuid and gtCid, all set at
 * construction.
 */
package cn.peldedor.hbez.entity.requestbody;

public class SmsLoginReq {
    private String username;  // phone
    private String code;
    private String uuid;
    private String gtCid;

    public SmsLoginReq(String username, String code, String uuid, String gtCid) {
        this.username = username;
        this.code = code;
        this.uuid = uuid;
        this.gtCid = gtCid;
    }
}
