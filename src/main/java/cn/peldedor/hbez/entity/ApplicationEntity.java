/*
 * Icon and name of one application, with getters only and no setters.
 */
package cn.peldedor.hbez.entity;

public class ApplicationEntity {
    private String icon;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
