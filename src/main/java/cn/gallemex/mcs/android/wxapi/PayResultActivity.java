/*
 * Displays the outcome of a payment passed as "payType" and "result" extras, then routes the user
 * back to a page chosen by payType. Result 0 shows the success text. Any other value, including
 * the -1 default, shows the failure text, hides the image, hint and back button, and opens an
 * alert. The title-bar back button, onClick, the hardware back key and the alert's cancel callback
 * all go through returnToPage, which always finishes this activity.
 */
package cn.gallemex.mcs.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.activity.ShopActivity;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

import app.dialog.DialogFactory;

public class PayResultActivity extends BaseWhiteActivity  implements View.OnClickListener{
    @BindView(R.id.TopBar)
    TitleBarView mTopbar;
    @BindView(R.id.PayResultIV)
    ImageView mImage;
    @BindView(R.id.Result)
    TextView mResult;
    @BindView(R.id.Hint)
    TextView mHint;
    @BindView(R.id.btnBack)
    Button mBack;
    private int payType=-1;      //支付类型
    private int result=-1;       //支付结果
    private void innitView(){
        mTopbar.backButton.setOnClickListener(this);//返回按钮
        Intent intent=getIntent();
        payType=intent.getIntExtra("payType", -1);
        result=intent.getIntExtra("result", -1);
        updateBackground();
        showResultText();
    }

    //根据支付类型返回相应页面
    private void returnToPage(){
        // Types 1, 3 and unknown values open the main screen and 2 opens the shop. Type 4 opens
        // nothing and only finishes, leaving whatever is beneath on the stack.
        switch (payType){
            case 1: //普通账单
                ActivityNavigator.start(this, MainActivity.class);
                break;
            case 2: //商铺订单
                ActivityNavigator.start(this, ShopActivity.class);
                break;
            case 3:
                ActivityNavigator.start(this, MainActivity.class);
                break;
            case 4:
                break;
            default:
                ActivityNavigator.start(this, MainActivity.class);
                break;
        }
        finish();
    }

    private void showResultText(){
        if(result==0){
            showPaySuccess();
        }else{
            showPayFailure();
        }
    }

    private void updateBackground() {
        // Types 1 to 4 share one back-button drawable and type 5 uses another; other values keep
        // the layout's default.
        switch (payType) {
            case 1:     //普通账单
            case 2:     //商铺订单
            case 3:
            case 4:
                mBack.setBackgroundResource(R.drawable.QD_f_back);
                break;
            case 5:     //IC卡
                mBack.setBackgroundResource(R.drawable.voucher_bt);
                break;
            default:
                break;
        }
    }

    private void showPaySuccess(){
        mResult.setText(getString(R.string.Payok));
    }

    private void showPayFailure(){
        mResult.setText(getString(R.string.PayFail));
        mImage.setVisibility(View.INVISIBLE);
        mHint.setVisibility(View.INVISIBLE);
        mBack.setVisibility(View.INVISIBLE);
        // Only the cancel callback navigates away; confirm does nothing.
        DialogFactory.createAlertDialog(this, 0, "", "支付失败，请稍后重试", "确 定", null, new DialogFactory.DialogCallback() {
            @Override
            public void confirm(String inputText) {

            }

            @Override
            public void cancel() {
                returnToPage();
            }


        });
    }
    @Override
	public void onClick(View v){
		returnToPage();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled())
            return;
        setContentView(R.layout.activity_pay_result);
        ButterKnife.bind(this);
        innitView();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key goes through returnToPage, which finishes this screen; the
        // superclass handler still runs afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            returnToPage();
        }
        return super.onKeyUp(keyCode, event);
    }
}
