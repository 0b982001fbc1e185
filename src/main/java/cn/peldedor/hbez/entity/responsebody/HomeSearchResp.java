/*
 * Holds two result lists, AppEntity entries in applicationList and InfoEntity entries in
 * informationList; each is null until set and is stored and returned by reference, not copied.
 */
package cn.peldedor.hbez.entity.responsebody;

import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;

import java.util.List;

public class HomeSearchResp {
    private List<AppEntity> applicationList;
    private List<InfoEntity> informationList;

    public List<AppEntity> getApplicationList() {
        return applicationList;
    }

    public void setApplicationList(List<AppEntity> applicationList) {
        this.applicationList = applicationList;
    }

    public List<InfoEntity> getInformationList() {
        return informationList;
    }

    public void setInformationList(List<InfoEntity> informationList) {
        this.informationList = informationList;
    }
}
