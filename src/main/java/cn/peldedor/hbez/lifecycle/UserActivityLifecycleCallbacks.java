/*
 * Tracks the app's activities through Application lifecycle callbacks: onActivityCreated puts each
 * new activity at the front of activityList and onActivityDestroyed removes it, while
 * resumeActivity holds activities that have resumed and not yet stopped. When the last resumed
 * activity stops, isBack and backActivity are set and tracking event "02" is sent; the next first
 * resume after that sends "01", starts the socket service and clears isBack. The same lists answer
 * the ActivityState queries and drive the helpers that finish activities or bring a task forward.
 * The instance must be registered with the Application for either list to fill.
 */
package cn.peldedor.hbez.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.net.TrackingUtils;

import java.util.ArrayList;
import java.util.List;

public class UserActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks, ActivityState {
    /**
     * Set on every resume and never cleared; unlike current(), which gives the newest created
     * activity, this is the last one that resumed.
     */
    private Activity currentActivity;
    /**
     * Ordered newest first, so index 0 is always the most recently created live activity, which
     * current() and restartSingleInstanceActivity rely on.
     */
    private List<Activity> activityList = new ArrayList<>();


    /* 当前处于resume状态的页面*/
    private List<Activity> resumeActivity = new ArrayList<Activity>();
    /**
     * True from the moment no activity is resumed until the next first resume clears it; it starts
     * false, so the very first launch sends no "01" event and does not start the socket service
     * here.
     */
    private boolean isBack;
    //进入后台时的页面
    private String backActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Inserting at index 0 keeps the list newest first.
        activityList.add(0, activity);
    }


    public String getBackActivity() {
        return backActivity;
    }

    public void setBackActivity(String backActivity) {
        this.backActivity = backActivity;
    }

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("ActivityLifecycle", "onActivityStopped " + activity.getLocalClassName());
        // Removal happens on stop rather than on pause, so an activity that is only paused (for
        // example under a dialog-style activity) still counts as resumed.
        resumeActivity.remove(activity);
        // When going from A to B, B resumes before A stops, so the list is only empty here once no
        // activity of the app is left visible, which is what marks the move to the background.
        if (resumeActivity.isEmpty()) {
            //如果应用进入后台，则标记App返回到后台
            isBack = true;
            backActivity = activity.getLocalClassName();
            //上报返回
            TrackingUtils.tracking("02", "APP", "");

        }
        if (activityList.size() <= 0) {
            Log.e("ActivityLifecycle", "\u4e0d\u786e\u5b9a\u662f\u4e0d\u662f\u9500\u6bc1\u4e86");

        }

    }


    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
        // A repeated resume of an activity already in the list skips tracking and the restart
        // check, though currentActivity above is still updated.
        if (!resumeActivity.contains(activity)) {
            resumeActivity.add(activity);
            // Size 1 means this is the first resume after none were resumed; together with isBack
            // it detects a return from the background.
            if (resumeActivity.size() == 1) {
                if (isBack) {
                    //如果从后台调用了onActivityResumed，则上报启动并启动 socket
                    TrackingUtils.tracking("01", "APP", "");
                    FrameApplication.getInstance().startSocketService();

                    isBack = false;
                }
            }

            // Runs for every newly added activity, but restartSingleInstanceActivity returns early
            // unless this activity is the only one resumed.
            restartSingleInstanceActivity(activity);
        }

    }


    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("ActivityLifecycle", "onActivityDestroyed " + activity.getLocalClassName());
        activityList.remove(activity);
        if (activityList.size() <= 0) {
            Log.e("ActivityLifecycle", "\u4e0d\u786e\u5b9a\u662f\u4e0d\u662f\u9500\u6bc1\u4e86");
        }
    }

    private void checkTokenExpire() {
    }

    @Override
    public Activity current() {
        // Returns null when no activity exists; this can differ from getCurrentActivity, for
        // example when an activity has been created but has not resumed yet.
        return activityList.size() > 0 ? activityList.get(0) : null;
    }

    @Override
    public List<Activity> getActivityList() {
        // Returns the live list itself, so callers see later lifecycle changes and any change they
        // make alters the tracked state.
        return activityList;
    }

    /**
     * 获取所有activity列表的数量
     */
    @Override
    public int count() {
        return activityList.size();
    }

    /**
     * 是否在前台
     */
    @Override
    public boolean isFront() {
        // Foreground means at least one activity has resumed and not yet stopped; isOnForeground
        // gives the same answer.
        return resumeActivity.size() > 0;
    }

    /**
     * 跳到目标页面
     */
    public void skipToTarget(Class<?> targetActivity) {
        // The target is started from the newest activity before every tracked activity is
        // finished, so the app keeps something to show; nothing happens when no activity exists.
        if (activityList != null && activityList.size() > 0) {
            //起到目标activity
            current().startActivity(new Intent(current(), targetActivity));
            //关闭之前所有activity
            for (Activity activity : activityList) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有页面
     */
    public void finishAll() {
        if (activityList != null && activityList.size() > 0) {
            //关闭之前所有activity
            for (Activity activity : activityList) {
                activity.finish();
            }
        }
    }

    /**
     * 结束目标页面
     */
    public void finishTarget(Class<?> targetActivity) {
        if (activityList != null && !activityList.isEmpty()) {
            //关闭目标类型的activity
            for (Activity activity : activityList) {
                // Compares exact classes, so instances of a subclass of targetActivity are not
                // finished.
                if (activity.getClass() == targetActivity) {
                    activity.finish();
                }
            }
        }
    }

    public boolean isOnForeground() {
        return resumeActivity != null && !resumeActivity.isEmpty();
    }

    /**
     * 当唯一resume的页面与最近创建的页面不在同一任务栈时，重新打开最近创建的页面
     */
    private void restartSingleInstanceActivity(Activity resumedActivity) {
        // An activity started with the isClickByFloat extra set to true never triggers the
        // restart.
        if (resumedActivity.getIntent().getBooleanExtra("isClickByFloat", false)) {
            return;
        }

        // Only acts when the resumed activity is the sole resumed one, which is the case right
        // after the app returns to the foreground.
        if (resumeActivity.size() != 1) {
            return;
        }
        // With one or no live activity the newest would be the resumed one, so there is nothing to
        // reopen.
        if (activityList.size() <= 1) {
            return;
        }


        final Activity newestActivity = activityList.get(0);
        if (newestActivity.isFinishing()) {
            return;
        }

        if (newestActivity == resumedActivity) {
            return;
        }
        // Example: the newest activity lives in its own task, but the user comes back into the
        // main task; the task ids differ, so an Intent for the newest activity's class is started
        // from the resumed one to bring it back.
        if (newestActivity.getTaskId() != resumedActivity.getTaskId()) {
            Intent intent = new Intent(resumedActivity, newestActivity.getClass());
            resumedActivity.startActivity(intent);
        }
    }


    /**
     * Acts only while the given activity is finishing, is the single resumed activity and others
     * still exist; then every running task whose top activity has this app's package is moved to
     * the front together with home.
     */
    public void makeMainTaskToFront(Activity activity) {
        //当前 Activity 正在关闭、且resume的只有它一个、且还有其他activity时，将本应用的任务栈移到前台
        if (activity.isFinishing() && resumeActivity.size() == 1 && resumeActivity.get(0) == activity && activityList.size() > 1) {
            ActivityManager activityMgr = (ActivityManager) activity.getSystemService(Application.ACTIVITY_SERVICE);
            // Checks at most 20 running tasks; each match is moved in turn, so with several
            // matches the last one moved ends up on top.
            List<ActivityManager.RunningTaskInfo> appTaskStackList = activityMgr.getRunningTasks(20);
            for (int i = 0; i < appTaskStackList.size(); i++) {
                ActivityManager.RunningTaskInfo task = appTaskStackList.get(i);
                if (task.topActivity != null && task.topActivity.getPackageName().equals(activity.getPackageName())) {
                    // Uses RunningTaskInfo.taskId from Android Q on and the older id field below
                    // it.
                    activityMgr.moveTaskToFront(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? task.taskId : task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }
}
