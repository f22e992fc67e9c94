/*
 * Shows the outcome of a gas purchase from the isSuccess and type extras, and sends the user to
 * MainActivity on leaving. A non-empty type chooses showTypedResult, which uses the IC success
 * text. An empty or missing type chooses showDefaultResult. On success, both paths empty the
 * detail list of every bill in Constant.billList. The title bar's back view and the hardware back
 * key both open MainActivity and finish.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;
import navigation.ActivityNavigator;

import java.util.List;

public class VoucherResultActivity extends BaseWhiteActivity implements View.OnClickListener {

    @BindView(R.id.top_bar)
    TitleBarView mTopBar;
    private boolean success = false;
    protected final String tag = "VoucherResultActivity";
    private String resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_result);
        ButterKnife.bind(this);
        // A missing isSuccess extra counts as a failure.
        success = getIntent().getBooleanExtra("isSuccess", false);
        resultType = getIntent().getStringExtra("type");
        innitView();
        if (StringUtils.isEmpty(resultType)){
            showDefaultResult();
        }else{
            showTypedResult();
        }
    }

    private void innitView() {
        mTopBar.backView.setOnClickListener(this);
    }

    //type不为空时显示充值结果
    private void showTypedResult() {
        mTopBar.setTitle(getString(R.string.gas_voucher_buy));
        ImageView banner = findViewById(R.id.result_img);
        TextView desc = findViewById(R.id.result_desc);
        View desc2 = findViewById(R.id.result_desc2);
        // On this path the second description is hidden whatever the outcome.
        desc2.setVisibility(View.INVISIBLE);
        if (success) {
            banner.setImageResource(R.drawable.cz_success);
            desc.setText(getString(R.string.gas_ic_voucher_buy_success));
            clearBillDetails();
        } else {
            banner.setImageResource(R.drawable.cz_error);
            desc.setText("充值失败");
        }
    }

    //type为空时显示充值结果
    private void showDefaultResult() {
        ImageView banner = findViewById(R.id.result_img);
        TextView desc = findViewById(R.id.result_desc);
        if (success) {
            banner.setImageResource(R.drawable.cz_success);
            desc.setText(getString(R.string.gas_voucher_buy_success));
            //清空账单明细数据
            clearBillDetails();
        } else {
            // Only failure hides the second description here; on success it keeps the visibility
            // set in the layout.
            View desc2 = findViewById(R.id.result_desc2);
            banner.setImageResource(R.drawable.cz_error);
            desc.setText("充值失败");
            desc2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empties each bill's abdList in place but keeps the bills themselves. A null or empty
     * Constant.billList is left as it is.
     */
    private void clearBillDetails() {
        List<AccountBill> constantBills = Constant.billList;
        if (constantBills != null && constantBills.size() > 0) {
            for (AccountBill bill : Constant.billList) {
                if (bill.getAbdList() != null) {
                    bill.getAbdList().clear();
                }
            }
        }
    }

    /**
     * The only listener set in this class is on the top bar's back view, so a click here means
     * leaving for MainActivity.
     */
    @Override
    public void onClick(View v) {
        ActivityNavigator.start(this, MainActivity.class);
        finish();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The super call still runs after finish(), so the key keeps
        // its normal handling as well.
        if (keyCode == 4) {
            ActivityNavigator.start(this, MainActivity.class);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
