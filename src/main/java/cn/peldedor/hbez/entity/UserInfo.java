/*
 * Account data returned inside SmsLoginResp and GetUserResp. Each flag field is text where "1"
 * means yes, so compare it as a string, not as a number or boolean.
 */
package cn.peldedor.hbez.entity;

public class UserInfo {
    private String id;
    private String name;
    private String phone;
    private String password;
    private String avatar;
    private String registerTime;
    /**
     * Kept as text, since the ID card value is not parsed.
     */
    private String idCard;
    private String realAuth;  // "1" = verified
    private String legalFlag;  // "1" = legal person of a company
    /**
     * wordFlag and workFlag are separate fields with different meanings, so mixing them up changes
     * which role is tested.
     */
    private String wordFlag;  // "1" = company clerk
    private String workFlag;  // "1" = staff
    /**
     * Name and code of the company linked to the user, both read-only.
     */
    private String enterpriseName;
    private String enterpriseCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * phone and password are the only fields with setters, so they are the values that can change
     * after loading.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getRealAuth() {
        return realAuth;
    }

    public String getLegalFlag() {
        return legalFlag;
    }

    public String getWordFlag() {
        return wordFlag;
    }

    public String getWorkFlag() {
        return workFlag;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }
}
