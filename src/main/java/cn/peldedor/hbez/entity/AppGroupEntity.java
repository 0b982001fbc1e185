/*
 * A named group of apps: a title with its list of AppEntity items.
 */
package cn.peldedor.hbez.entity;

import java.util.List;

public class AppGroupEntity {
    private String name;
    private List<AppEntity> list;

    public String getName() {
        return name;
    }

    public List<AppEntity> getList() {
        return list;
    }
}
