/*
 * Registration body with phone, password, code and uuid, the same fields as ModifyPwdReq, set only
 * in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class RegisterReq {
    private String phone;
    private String password;
    private String code;
    private String uuid;

    public RegisterReq(String phone, String password, String code, String uuid) {
        this.phone = phone;
        this.password = password;
        this.code = code;
        this.uuid = uuid;
    }
}
