package cn.peldedor.hbez.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of up to three apps; not JSON.
 */
public class AppEntityList {
    private List<AppEntity> appEntity;

    // Copies the list: callers clear and refill theirs for the next row.
    public AppEntityList(List<AppEntity> appEntity) {
        this.appEntity = new ArrayList<>(appEntity);
    }

    public List<AppEntity> getAppEntity() {
        return appEntity;
    }
}
