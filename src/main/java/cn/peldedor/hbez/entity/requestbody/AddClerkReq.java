/*
 * Body that adds a clerk to the company named by orgId, with the clerk's name, phone and ID card,
 * all set once in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class AddClerkReq {
    private String orgId;
    private String userName;
    private String userPhone;
    private String idCard;

    public AddClerkReq(String orgId, String userName, String userPhone, String idCard) {
        this.orgId = orgId;
        this.userName = userName;
        this.userPhone = userPhone;
        this.idCard = idCard;
    }
}
