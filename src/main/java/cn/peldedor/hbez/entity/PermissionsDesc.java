package cn.peldedor.hbez.entity;

/**
 * 权限申请的实体类
 */
public class PermissionsDesc {

    /**
     * 权限申请的标题
     */
    public String title;

    /**
     *  权限申请的对应的说明
     */
    public String content;
}
