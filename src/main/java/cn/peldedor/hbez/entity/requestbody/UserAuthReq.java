/*
 * Real-name check body with a name, an ID card and an optional base64 photo.
 */
package cn.peldedor.hbez.entity.requestbody;

public class UserAuthReq {
    private String imageBase64;
    private String name;
    private String idCard;

    /**
     * Leaves imageBase64 null, so this builds a body without a photo.
     */
    public UserAuthReq(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }

    public UserAuthReq(String imageBase64, String name, String idCard) {
        this.imageBase64 = imageBase64;
        this.name = name;
        this.idCard = idCard;
    }
}
