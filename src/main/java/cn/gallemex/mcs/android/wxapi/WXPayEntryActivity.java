/*
 * Receives WeChat SDK results sent to this activity: the intent is passed to IWXAPI in onCreate
 * and again in onNewIntent, and onResp acts only on the pay-response type. A successful
 * ordinary-bill payment (payType 1) marks the selected bill in the shared account bills as in
 * transit before navigating. handlePayResult picks the result screen from the shared
 * Constant.payType and then finishes this activity.
 */
package cn.gallemex.mcs.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.VoucherICCenterActivity;
import cn.gallemex.mcs.android.bean.AccountBillDetail;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayResultNavigator;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_wx);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent calls back into onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent means getIntent returns the latest delivery.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType()== 5){	//微信支付回调
			// errCode 0 counts as success; every other code, cancellations included, is passed on
			// as result 1.
			if(baseResp.errCode==0){
                if(Constant.payType==1){	//普通账单
                    AccountBillDetail abd=Constant.accountBills.get(Constant.accountIndex).getAbdList().get(Constant.billIndex);
                    abd.setPaiedStatus("在途");
                }
                handlePayResult(0);
            }else{
                handlePayResult(1);
            }
		}
	}

	private void handlePayResult(int result){//result:0成功
        LogUtils.i("WXPayEntryActivity", "payResult style="+Constant.payType+" result="+result);
        // Types 1, 3 and 4 use PayResultNavigator. Type 5 opens the IC card voucher screen with an
        // isSuccess flag. Other types, such as 2, open PayResultActivity with payType and result
        // extras and no transition animation.
        switch (Constant.payType) {
            case 4:
            case 1:
            case 3:
                if (result == 0) {
                    PayResultNavigator.navigatePaySuccess(this, Constant.payType);
                } else {
                    PayResultNavigator.navigatePayFailure(this, Constant.payType, null);
                }
                break;
            case 5:
                Intent intent = new Intent(this, VoucherICCenterActivity.class);
                if (result == 0) {
                    intent.putExtra("isSuccess", true);
                } else {
                    intent.putExtra("isSuccess", false);
                }
                startActivity(intent);
                break;
            default:
                intent = new Intent(this, PayResultActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("payType", Constant.payType);
                intent.putExtra("result", result);
                startActivity(intent);
                break;
        }
        finish();
    }
}
