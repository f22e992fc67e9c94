/*
 * Shows a fixed result screen for a gas bill. onCreate returns early when isProcessKilled() is
 * true; otherwise it sets the shared result layout, binds views, and sets up the title bar and a
 * GAS-type head bar. initHeadBar hides the account area and the contact tab layout and always
 * shows the same result image.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

public class SendBillResultActivity extends BaseActivity {

    @BindView(R.id.topbar)
    TopBarView mTopBar;

    @BindView(R.id.headbar)
    HeadBarView mHeadBar;

    @BindView(R.id.img_fill_the_bill)
    ImageView mImgResult;
    
    @BindView(R.id.tabLayout_contact_firm)
    LinearLayout mTabLayout;

    private void initHeadBar() {
        // The head bar is bound with the GAS type here, while the bottle result screen uses LPG
        // with the same layout.
        mHeadBar.bind(this, Constant.GasType.GAS);
        mHeadBar.accountArea.setVisibility(View.GONE);
        // Hides the contact layout from the shared result layout, which this screen does not use.
        mTabLayout.setVisibility(View.GONE);
        mImgResult.setImageDrawable(getResources().getDrawable(R.drawable.information_513));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When isProcessKilled() returns true, no layout is set and no views are bound.
        if (isProcessKilled()) return;

        setContentView(R.layout.activity_send_result);
        ButterKnife.bind(this);

        initTopBar();
        initHeadBar();

    }


    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.send_bill_result_title));
    }

}
