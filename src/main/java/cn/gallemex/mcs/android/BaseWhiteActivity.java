/*
 * Gives screens a white status bar with dark icons on API 23+, where the light-status-bar flag
 * exists, and a helper that discards system-restored fragments from a container.
 */
package cn.gallemex.mcs.android;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * 白色状态栏的界面基类
 */
public class BaseWhiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Drops the step fragments that the system restored into the container after recreation: they
     * lack the shared state the wizard gives its steps. Runs at once, before the restored steps
     * would build their views.
     */
    protected void dropRestoredSteps(int containerId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction restored = fragmentManager.beginTransaction();
        // Matches fragments by the container id they were added to; null entries in the list are
        // skipped.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getId() == containerId) {
                restored.remove(fragment);
            }
        }
        // commitNow runs the removal synchronously; an ordinary commit would be queued, and the
        // restored steps could still create their views first.
        restored.commitNow();
    }
}
