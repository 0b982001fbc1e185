/*
 * Wraps one list of AppGroupEntity under group, stored and returned by reference and null until
 * set.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppGroupEntity;

import java.util.List;

public class SceneResp {
    private List<AppGroupEntity> group;

    public List<AppGroupEntity> getGroup() {
        return group;
    }

    public void setGroup(List<AppGroupEntity> group) {
        this.group = group;
    }
}
