/*
 * Registration details of one company as read-only text with no setters.
 */
package cn.peldedor.hbez.entity;

public class OrgInfoEntity {
    private String name;
    private String code;
    private String address;
    /**
     * Holds a person's name, matching the userName key that OrgEntity uses.
     */
    private String userName;
    private String type;
    /**
     * Stored as text rather than a date type, so any parsing or formatting is left to the caller.
     */
    private String registerTime;
    /**
     * The industry is kept twice, as industryType and industryTypeName, so code that needs a
     * readable label has one without a lookup.
     */
    private String industryType;
    private String industryTypeName;
    /**
     * An amount kept as text, so it is shown as sent and never parsed here.
     */
    private String paidMoney;
    private String phone;
    private String businessStatus;
    private String businessRange;
    private String registrationAuthority;
    /**
     * Like every field here, this stays null when the source sends no value.
     */
    private String province;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getAddress() {
        return address;
    }

    public String getUserName() {
        return userName;
    }

    public String getType() {
        return type;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getIndustryType() {
        return industryType;
    }

    public String getIndustryTypeName() {
        return industryTypeName;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public String getPhone() {
        return phone;
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public String getBusinessRange() {
        return businessRange;
    }

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getProvince() {
        return province;
    }
}
