/*
 * Singleton that tracks open activities in the order they were added, so the last one added counts
 * as the current one. Activities are added and removed through addActivity and removeActivity. The
 * finish methods call finish on matching entries and drop them from the list. A stored flags value
 * lets exit close everything only when the caller's value matches.
 */
package manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 */
public class AppContext {
    private static AppContext instance;
    private final List<Activity> activities = new ArrayList<>();
    private int flags;

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        // Returns null when nothing is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 关闭指定类名的界面 */
    public void finishActivity(String className) {
        // Iterates a copy because entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** 关闭列表中各类的界面 */
    public void finishActivities(List classes) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compares Class objects, so only the exact classes listed match, not their
            // subclasses.
            if (classes.contains(activity.getClass())) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** 关闭除这两个类名以外的界面 */
    public void finishActivities(String keep1, String keep2) {
        for (Activity activity : new ArrayList<>(activities)) {
            String name = activity.getClass().getName();
            // endsWith lets a simple class name match the fully qualified name, and an activity
            // whose name ends with either string is kept.
            if (!name.endsWith(keep1) && !name.endsWith(keep2)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** 退出应用：关闭所有界面 */
    public void exitApp(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** 标志相符时关闭所有界面 */
    public void exit(int flags) {
        if (this.flags == flags) {
            exitApp(null);
        }
    }
}
