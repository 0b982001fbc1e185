/*
 * Body carrying a new avatar, set once in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class AvatarReq {
    private String avatar;  // base64 image

    public AvatarReq(String avatar) {
        this.avatar = avatar;
    }
}
