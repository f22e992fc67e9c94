/*
 * Shows the details of a passed employee check, taken from a Verification object in the starting
 * intent. onCreate reads the extra, then showEmployeeInfo fills four text views and logs two
 * fields. Its click handler dials the same fixed hotline as EmployeeFaildActivity or closes the
 * screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.Verification;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

public class EmployeeSuccessActivity extends BaseWhiteActivity implements View.OnClickListener{
    @BindView(R.id.view_topbar)
    TitleBarView mTopBar;

    @BindView(R.id.tv_sale_company)
    TextView mSaleCompany;

    @BindView(R.id.tv_employee_name)
    TextView mEmployeeName;

    @BindView(R.id.tv_employee_depart)
    TextView mEmployeeDepart;

    @BindView(R.id.tv_employee_num)
    TextView mEmployeeNum;

    private Verification verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) {
            return;
        }
        setContentView(R.layout.activity_employee_success);
        ButterKnife.bind(this);
        // The extra key is "Verification". A missing extra leaves this null, and showEmployeeInfo
        // would then fail on its first getter.
        verification = (Verification) getIntent().getSerializableExtra("Verification");
        showEmployeeInfo();
    }

    /**
     * The top bar is set up here, not in onCreate, so it depends on this method running after
     * ButterKnife.bind.
     */
    private void showEmployeeInfo() {
        mTopBar.setActivity(this);
        mSaleCompany.setText(verification.getCompanyName());
        mEmployeeName.setText(verification.getEmployeeName());
        // The department view gets getDeptCode02, and the number view gets getDeptDesc01.
        mEmployeeDepart.setText(verification.getDeptCode02());
        mEmployeeNum.setText(verification.getDeptDesc01());

        // The log prints getDeptCode02 under the company label, so it does not show the value
        // placed in mSaleCompany.
        LogUtils.i("EmployeeSuccessActivity", "名字" + verification.getEmployeeName() + "公司" + verification.getDeptCode02());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_violation:
                callHotline();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }


    /**
     * Opens the dialer with the number filled in and does not place the call itself.
     */
    private void callHotline() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:962777"));
        startActivity(intent);
    }


}
