/*
 * Shows the first-launch guide; its start button stores isFirst=false in preferences, opens
 * MainActivity and finishes the guide.
 */
package cn.gallemex.mcs.android;

import android.os.Bundle;
import android.view.View;

import cn.gallemex.mcs.android.utils.SPUtils;
import navigation.ActivityNavigator;

/**
 * 首次启动的引导页：点“立即体验”后记下已引导过，进入主界面
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.put(GuideActivity.this, "isFirst", false);
                ActivityNavigator.start(GuideActivity.this, MainActivity.class);
                // Removes the guide from the back stack, so Back from MainActivity does not return
                // here.
                finish();
            }
        });
    }
}
