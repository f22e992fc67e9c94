/*
 * Screen shown when an employee check does not pass. It sets up the top bar, and its click handler
 * either opens the phone dialer with a fixed hotline number or closes the screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class EmployeeFaildActivity extends BaseWhiteActivity implements View.OnClickListener {
    @BindView(R.id.view_topbar)
    TitleBarView mTopBar;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // When the base class reports a killed process, the method returns before the layout is
        // inflated or bound.
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_employee_faild);
        ButterKnife.bind(this);
        initTopBar();
    }

    private void initTopBar() {
        mTopBar.setActivity(this);
    }

    /**
     * Ids other than the two buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_violation:
                callHotline();
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user places the call, so no
     * call permission is involved.
     */
    private void callHotline() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:962777"));
        startActivity(intent);
    }

}
