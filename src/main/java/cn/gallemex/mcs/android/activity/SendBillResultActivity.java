package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

/**
 * Shows a fixed result image under a gas-type head bar. It uses the same layout as
 * SenBottleResultActivity.
 */
public class SendBillResultActivity extends BaseActivity {

    @BindView(2131231909)
    TopBarView mTopBar;

    @BindView(2131231218)
    HeadBarView mHeadBar;

    @BindView(2131231272)
    ImageView mImgResult;
    
    @BindView(2131231842)
    LinearLayout mTabLayout;

    private void initHeadBar() {
        mHeadBar.bind(this, Constant.GasType.GAS);
        mHeadBar.accountArea.setVisibility(View.GONE);
        // The tab layout is hidden here, so it stays visible if initHeadBar is not reached.
        mTabLayout.setVisibility(View.GONE);
        mImgResult.setImageDrawable(getResources().getDrawable(2131165473));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When isProcessKilled() is true, onCreate returns before the layout is set.
        if (isProcessKilled()) return;

        setContentView(2131361917);
        ButterKnife.bind(this);

        initTopBar();
        initHeadBar();

    }


    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(2131624360));
    }

}
