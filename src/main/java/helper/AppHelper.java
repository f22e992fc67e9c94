/*
 * Lazily created, process-wide singleton that holds a Context.
 */
package helper;

import android.content.Context;

/**
 * 保存应用的 Context，由 ApplicationController.onCreate 初始化
 */
public class AppHelper {

    private static AppHelper instance;

    private Context context;

    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held.
        this.context = context.getApplicationContext();
    }
}
