/*
 * Shows the current user's real-name identity data taken from ApplicationController's userIdMsg:
 * the name, a salutation based on gender, the ID number as stored, and a fixed identity-card type.
 * When userIdMsg is null, the views keep their layout text.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseWhiteActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.bean.UserIDMsgBeen;
import cn.gallemex.mcs.android.view.TitleBarView;

/**
 * 实名认证身份信息页
 */
public class RealNameMsgActivity extends BaseWhiteActivity {

    @BindView(R.id.topBar)
    TitleBarView topbar;
    @BindView(R.id.real_name)
    TextView tv_name;   //姓名
    @BindView(R.id.garden)
    TextView tv_garden;
    @BindView(R.id.id_type)
    TextView tv_idtype; //证件类型
    @BindView(R.id.id_number)
    TextView tv_idNumber;//证件号
    private ApplicationController app;
    private UserIDMsgBeen userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isProcessKilled reports true, nothing is inflated or bound.
        if(isProcessKilled())return;
        setContentView(R.layout.activity_real_namemsg);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, which fills topbar.
        topbar.setActivity(this);
        showUserInfo();
    }

    private void showUserInfo() {
        app = ApplicationController.getInstance();
        userInfo = app.userIdMsg;
        if (userInfo != null) {
            tv_name.setText(userInfo.getName());
            // Gender "0" or "男" shows the gentlemen text. Any other value, including null, shows
            // the ladies text.
            if("0".equals(userInfo.getGender()) || "男".equals(userInfo.getGender()))
                tv_garden.setText(getString(R.string.gentlemen));
            else tv_garden.setText(getString(R.string.ladies));
            String oldIDStr = userInfo.getIdNum();
            // The stored ID number is shown unchanged.
            String IDNumber = oldIDStr;
            tv_idNumber.setText(IDNumber);
            //证件类型只开放了证件
            tv_idtype.setText(getString(R.string.identity_card));
        }
    }
}
