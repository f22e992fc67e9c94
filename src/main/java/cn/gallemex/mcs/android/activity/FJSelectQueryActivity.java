/*
 * Menu screen with two entries. One opens FJSearchMobileActivity to search by mobile number, and
 * the other opens FJQueryIntentionActivity to list the account's records. Both are registered as
 * click targets in onCreate.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class FJSelectQueryActivity extends BaseWhiteActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_fj_apply_query);
        TitleBarView titleBar = findViewById(R.id.iv_topbar);
        titleBar.setActivity(this);

        findViewById(R.id.tv_query_accept).setOnClickListener(this);
        findViewById(R.id.tv_query_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A raw Class, set by the switch before navigation.
        Class openClass = null;
        switch (v.getId()) {
            case R.id.tv_query_search:
                openClass = FJSearchMobileActivity.class;
                break;
            case R.id.tv_query_accept:
                openClass = FJQueryIntentionActivity.class;
                break;
            default:
                // Any other view id returns without starting an activity, so openClass is never
                // null when start is called.
                return;
        }
        ActivityNavigator.start(this, openClass);
    }
}
