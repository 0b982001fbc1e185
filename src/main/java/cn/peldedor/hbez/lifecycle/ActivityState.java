/*
 * Read-only view of the app's tracked activities: the newest one, the full list, its size and
 * whether the app is in the foreground.
 */
package cn.peldedor.hbez.lifecycle;

import android.app.Activity;

import java.util.List;

public interface ActivityState {
    Activity current();
    List<Activity> getActivityList();
    /**
     * 获取所有activity列表的数量
     *
     */
    int count();

    /**
     * 是否在前台
     *
     */
    boolean isFront();

}
