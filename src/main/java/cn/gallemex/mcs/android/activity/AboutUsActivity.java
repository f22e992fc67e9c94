/*
 * Shows the about screen with a title bar and the app version, taken from AppInfo.versionName and
 * formatted into the about_version string.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;
import helper.AppInfo;

/**
 * 关于我们：应用名称、版本和客服热线
 */
public class AboutUsActivity extends BaseWhiteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After process death this call has already redirected to the splash screen and finished,
        // so no layout is set.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_about_us);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_top_bar);
        titleBar.setActivity(this);
        titleBar.setTitle(getString(R.string.about_us));
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, AppInfo.versionName));
    }
}
