package cn.peldedor.hbez.entity;

import java.util.List;

public class WorkHomeResp {
    private List<AppEntity> applications;
    /**
     * Banners use the same AppEntity type as the applications list.
     */
    private List<AppEntity> banners;
    private List<InfoEntity> informations;
    private WorkHomeUserInfo userInfo;
    private TodoCountStatic todoCountStatic;
    private TodoPieVo todoPieVo;

    public List<AppEntity> getApplications() {
        return applications;
    }

    public void setApplications(List<AppEntity> applications) {
        this.applications = applications;
    }

    public List<AppEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<AppEntity> banners) {
        this.banners = banners;
    }

    public TodoCountStatic getTodoCountStatic() {
        return todoCountStatic;
    }

    public void setTodoCountStatic(TodoCountStatic todoCountStatic) {
        this.todoCountStatic = todoCountStatic;
    }

    public List<InfoEntity> getInformations() {
        return informations;
    }

    public void setInformations(List<InfoEntity> informations) {
        this.informations = informations;
    }

    public WorkHomeUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WorkHomeUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TodoPieVo getTodoPieVo() {
        return todoPieVo;
    }

    public void setTodoPieVo(TodoPieVo todoPieVo) {
        this.todoPieVo = todoPieVo;
    }
}
