/*
 * A company linked to the user, with an id, name, code and legal person name, plus two int flags
 * where 1 means yes. Only defaultEnterprise has a setter, so it is the one value that can change
 * after loading. Being Serializable, the object can go through Java serialization.
 */
package cn.peldedor.hbez.entity;

import java.io.Serializable;

public class OrgEntity implements Serializable {
    private String id;
    private String name;
    private String code;
    private String userName;  // legal person
    private int legalUser;  // 1 = the user is the legal person
    private int defaultEnterprise;  // 1 = default company

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public int getLegalUser() {
        return legalUser;
    }

    public int getDefaultEnterprise() {
        return defaultEnterprise;
    }

    public void setDefaultEnterprise(int defaultEnterprise) {
        this.defaultEnterprise = defaultEnterprise;
    }
}
