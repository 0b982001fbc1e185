/*
 * Company auth body with a name and a code, set in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class OrgAuthReq {
    private String name;
    private String code;

    public OrgAuthReq(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
