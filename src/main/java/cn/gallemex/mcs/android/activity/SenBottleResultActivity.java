/*
 * Shows the result screen for an LPG bottle delivery. After the activity's base checks, onCreate
 * sets the layout, binds views, sets up the title bar and the LPG head bar, and hides the contact
 * layout. It then picks the result image by comparing the selectTime extra with two exact
 * time-slot strings; any other value gets the default image.
 */
package cn.gallemex.mcs.android.activity;

import android.annotation.SuppressLint;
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

/**
 * * @Description 送瓶结果
 */
public class SenBottleResultActivity extends BaseActivity {

    @BindView(R.id.topbar)
    TopBarView mTopBar;

    @BindView(R.id.headbar)
    HeadBarView mHeadBar;

    @BindView(R.id.tabLayout_contact_firm)
    LinearLayout mLayout;

    @BindView(R.id.img_fill_the_bill)
    ImageView resultIcon;
    /**
     * Set from the "selectTime" intent extra, and read only in onCreate to choose the image.
     */
    private String selectTime;


    /**
     * View.setBackground requires API 16, so the NewApi lint warning is suppressed here.
     */
    @SuppressLint("NewApi")
    private void initHeadBar() {
        mHeadBar.bind(this, Constant.GasType.LPG);
        // The account area of the head bar is hidden on this screen, and the switch area gets a
        // fixed background.
        mHeadBar.accountArea.setVisibility(View.GONE);
        mHeadBar.switchArea.setBackground(getResources().getDrawable(R.drawable.common_bg2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When isProcessKilled() returns true, onCreate stops before any layout is set.
        if (isProcessKilled()) return;

        setContentView(R.layout.activity_send_result);
        ButterKnife.bind(this);

        // The caller must supply this extra; if it is missing, the equals call below throws
        // NullPointerException.
        selectTime = getIntent().getStringExtra("selectTime");

        initTopBar();
        initHeadBar();

        mLayout.setVisibility(View.GONE);
        // The check is an exact string match, so any other text, including the same slot written
        // differently, falls through to the default image.
        if (selectTime.equals("次日上午(08:00-12:00时)")) {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.information_613_1));
        } else if (selectTime.equals("次日下午(13:00-17:00时)")) {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.information_613_2));
        } else {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.information_613));
        }

    }


    public void initTopBar() {
        mTopBar.setActivity(this);
        mTopBar.setTitle(getResources().getString(R.string.send_bottle_result_title));
    }

}
