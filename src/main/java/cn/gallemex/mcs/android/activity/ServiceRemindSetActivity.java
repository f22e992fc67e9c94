/*
 * Shows a screen of seven service-reminder toggles. ButterKnife fills the toggle fields through
 * the generated ServiceRemindSetActivity_ViewBinding, and every toggle reports to this activity's
 * onCheckedChanged. Only the meter-reading and payment reminders react, with a centered toast when
 * switched on; the other toggles and any switch-off return silently, and the handler keeps no
 * state.
 */
package cn.gallemex.mcs.android.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallemex.mcs.android.BaseActivity;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.app.ApplicationController;
import cn.gallemex.mcs.android.utils.ToastUtils;
import cn.gallemex.mcs.android.view.TopBarView;

public class ServiceRemindSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ApplicationController controller;
    @BindView(R.id.top_bar)
    TopBarView mTopBar;
    @BindView(R.id.tog_read_time_remind)
    ToggleButton mTogReadTimeRemind;
    @BindView(R.id.tog_payment_time_remind)
    ToggleButton mTogPaymentTimeRemind;
    @BindView(R.id.tog_stop_gas_news)
    ToggleButton mTogStopGasNews;
    @BindView(R.id.tog_gas_replace)
    ToggleButton mTogGasReplace;
    @BindView(R.id.tog_secutiry)
    ToggleButton mTogSecutiry;
    @BindView(R.id.tog_converient_info)
    ToggleButton mTogConverientInfo;
    @BindView(R.id.tog_small_knowledge)
    ToggleButton mTogSmallKnowledge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. Calling this after
        // setContentView would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_activity);
        controller = (ApplicationController) getApplication();
        // Must follow setContentView: binding looks the views up in the inflated layout, and a
        // view that is not found makes the bind fail.
        ButterKnife.bind(this);
        initTopBar();
        bindListeners();
    }

    public void bindListeners() {
        mTogReadTimeRemind.setOnCheckedChangeListener(this);
        mTogPaymentTimeRemind.setOnCheckedChangeListener(this);
        mTogStopGasNews.setOnCheckedChangeListener(this);
        mTogGasReplace.setOnCheckedChangeListener(this);
        mTogSecutiry.setOnCheckedChangeListener(this);
        mTogConverientInfo.setOnCheckedChangeListener(this);
        mTogSmallKnowledge.setOnCheckedChangeListener(this);
    }

    public void initTopBar() {
        mTopBar.setActivity(this);
        // The title text is read from the application's resources, using the controller fetched in
        // onCreate.
        mTopBar.setTitle(controller.getResources().getString(R.string.service_remind));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        String warningMsg="";
        switch (compoundButton.getId()) {
            // Each supported toggle sets warningMsg only when turned on. Turning it off returns
            // before the toast.
            case R.id.tog_read_time_remind:
                if (b) {
                    warningMsg="抄表时间提醒";
                } else {
                    return;
                }
                break;
            case R.id.tog_payment_time_remind:
                if (b) {
                    warningMsg="缴费时间提醒";
                } else {
                    return;
                }
                break;
            // The other five toggles reach here and return, so they change no state and give no
            // feedback.
            default:
                return;
        }
        ToastUtils.ShowCenterTotast(warningMsg, this);

    }
}
