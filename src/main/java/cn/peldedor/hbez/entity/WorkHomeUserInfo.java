/*
 * A person's name with an organisation name, both read-only text.
 */
package cn.peldedor.hbez.entity;

public class WorkHomeUserInfo {
    private String name;
    private String orgName;

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }
}
