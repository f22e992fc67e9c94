/*
 * Shows the outcome of an application. The launching activity passes the title, result text, hint,
 * button text, icon id and button background id as extras. innitView applies each one only when it
 * is present, so missing extras leave the layout defaults. The title bar's back view is registered
 * with onClick, which chooses where to go from the button text and then finishes this screen.
 */
package cn.gallemex.mcs.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.MainActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.utils.StringUtils;
import cn.gallemex.mcs.android.view.TitleBarView;

import navigation.ActivityNavigator;

public class ApplyResultActivity extends BaseWhiteActivity implements View.OnClickListener {
    @BindView(R.id.image)
    ImageView mImage;

    @BindView(R.id.title_bar)
    TitleBarView mTitleBar;

    @BindView(R.id.tv_result)
    TextView mResult;

    @BindView(R.id.mTextHint)
    TextView mTextHint;

    @BindView(R.id.btn)
    Button mBtn;

    private String title;
    private String resultText;
    private String buttonText;
    private String hintText;
    private int resultIconId;
    private int buttonBgId;

    private void innitView() {
        mTitleBar.backView.setOnClickListener(this);

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        resultText = intent.getStringExtra("result");
        hintText = intent.getStringExtra("hint");
        buttonText = intent.getStringExtra("btn");
        // -1 marks a missing extra; in that case the layout's own image and button background are
        // kept.
        resultIconId = intent.getIntExtra("id",-1);
        buttonBgId = intent.getIntExtra("btn_bgid",-1);

        if (!StringUtils.isEmpty(title)) mTitleBar.setTitle(title);
        if (!StringUtils.isEmpty(resultText)) mResult.setText(resultText);
        if (!StringUtils.isEmpty(hintText)) {
            mTextHint.setText(hintText);
            //多于一行时，垂直居中显示
            if(mTextHint.getLineCount()>1){
                mTextHint.setGravity(Gravity.CENTER_VERTICAL);
            }
        }

        if (!StringUtils.isEmpty(buttonText)) mBtn.setText(buttonText);
        if (resultIconId != -1) mImage.setImageResource(resultIconId);
        if (buttonBgId != -1) mBtn.setBackgroundResource(buttonBgId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isProcessKilled()) return;
        setContentView(R.layout.activity_apply_result);
        ButterKnife.bind(this);
        innitView();
    }

    /**
     * The destination depends only on the passed button text. btn_ok, which ApplyLPGActivity
     * sends, opens MainActivity, and check_bill opens the bill screen. Any other text just
     * finishes this screen.
     */
    @Override
    public void onClick(View v) {
        if (!StringUtils.isEmpty(buttonText) && buttonText.equals(getString(R.string.btn_ok))) {
            //返回首页
            ActivityNavigator.start(this, MainActivity.class);
        } else if (!StringUtils.isEmpty(buttonText) && buttonText.equals(getString(R.string.check_bill))) {
            //查看账单
            ActivityNavigator.start(this,MicroPayBillActivity.class);
        }
        finish();
    }
}
