/*
 * Password change body with phone, password, code and uuid, set only through the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class ModifyPwdReq {
    private String phone;
    private String password;
    private String code;
    private String uuid;

    public ModifyPwdReq(String phone, String password, String code, String uuid) {
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.uuid = uuid;
    }
}
