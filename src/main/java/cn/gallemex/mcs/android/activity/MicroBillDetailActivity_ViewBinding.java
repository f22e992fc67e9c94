/*
 * Looks up each view the bill detail screen needs inside a given root view, stores it in the
 * matching field of a MicroBillDetailActivity, and clears those same fields again on unbind. The
 * constructor does every lookup at once through ButterKnife's Utils.findRequiredViewAsType, which
 * fails when an id is missing from the layout or the view is not of the requested class, so the
 * layout must contain every id listed. unbind may run only once per binding, and the stored target
 * is the state that enforces this.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

/**
 * Implements Unbinder so the activity can keep this object and release its views through unbind()
 * once it no longer needs them.
 */
public class MicroBillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Points at the activity whose fields were filled; unbind sets it to null, and that is how a
   * second unbind call is detected.
   */
  private MicroBillDetailActivity target;

  /**
   * Must run on the UI thread because it reads the view tree of source; every field is set before
   * the constructor returns, so activity code can use them right after binding.
   */
  @UiThread
  public MicroBillDetailActivity_ViewBinding(MicroBillDetailActivity target, View source) {
    this.target = target;

    // The quoted text names the field and only appears in the error raised when the id is missing
    // or the view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar_micro_bill_detail, "field 'mTopBar'", TitleBarView.class);
    target.company_tv = Utils.findRequiredViewAsType(source, R.id.detail_gas_company_name, "field 'company_tv'", TextView.class);
    target.account_num = Utils.findRequiredViewAsType(source, R.id.detail_users_acount, "field 'account_num'", TextView.class);
    target.account_name = Utils.findRequiredViewAsType(source, R.id.detail_users_name, "field 'account_name'", TextView.class);
    target.account_address = Utils.findRequiredViewAsType(source, R.id.detail_users_address, "field 'account_address'", TextView.class);
    target.mDetailMoney = Utils.findRequiredViewAsType(source, R.id.detail_month_money, "field 'mDetailMoney'", TextView.class);
    target.mDetailTotalMoney = Utils.findRequiredViewAsType(source, R.id.detail_total_fee, "field 'mDetailTotalMoney'", TextView.class);
    target.mOldReading = Utils.findRequiredViewAsType(source, R.id.detail_meter_reading, "field 'mOldReading'", TextView.class);
    target.midleMoney = Utils.findRequiredViewAsType(source, R.id.detail_totalgas_consumption, "field 'midleMoney'", TextView.class);
    // The four LinearLayout containers are bound as well as their text views, so the activity can
    // show or hide a whole consumption or price tier block at once.
    target.mLayoutConsumption = Utils.findRequiredViewAsType(source, R.id.layout_detail_gas_consumption, "field 'mLayoutConsumption'", LinearLayout.class);
    target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_detail_first_ladder, "field 'mLayoutFirst'", LinearLayout.class);
    target.mLayoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_detail_second_ladder, "field 'mLayoutSecond'", LinearLayout.class);
    target.mLayoutThree = Utils.findRequiredViewAsType(source, R.id.layout_detail_three_ladder, "field 'mLayoutThree'", LinearLayout.class);
    target.mFirstLadder = Utils.findRequiredViewAsType(source, R.id.detail_first_ladder_price, "field 'mFirstLadder'", TextView.class);
    target.mLayoutShoucikaizhang = Utils.findRequiredViewAsType(source, R.id.layout_detail_shoucikaizhang, "field 'mLayoutShoucikaizhang'", RelativeLayout.class);
    target.mFirstLadderConsumption = Utils.findRequiredViewAsType(source, R.id.detail_ladder_one_consumption, "field 'mFirstLadderConsumption'", TextView.class);
    target.mFirstLadderMoney = Utils.findRequiredViewAsType(source, R.id.detail_ladder_one_money, "field 'mFirstLadderMoney'", TextView.class);
    target.mSecondLadder = Utils.findRequiredViewAsType(source, R.id.detail_second_ladder_price, "field 'mSecondLadder'", TextView.class);
    target.mSecondLadderConsumption = Utils.findRequiredViewAsType(source, R.id.detail_ladder_two_consumption, "field 'mSecondLadderConsumption'", TextView.class);
    target.mSecondLadderMoney = Utils.findRequiredViewAsType(source, R.id.detail_ladder_two_money, "field 'mSecondLadderMoney'", TextView.class);
    target.mThreeLadder = Utils.findRequiredViewAsType(source, R.id.detail_three_ladder_price, "field 'mThreeLadder'", TextView.class);
    target.mThreeLadderConsumption = Utils.findRequiredViewAsType(source, R.id.detail_ladder_three_consumption, "field 'mThreeLadderConsumption'", TextView.class);
    target.mThreeLadderMoney = Utils.findRequiredViewAsType(source, R.id.detail_ladder_three_money, "field 'mThreeLadderMoney'", TextView.class);
    target.mCarbonLayout = Utils.findRequiredViewAsType(source, R.id.layout_detail_jipinv, "field 'mCarbonLayout'", RelativeLayout.class);
    target.mCarbonEmission = Utils.findRequiredViewAsType(source, R.id.detail_jipinv, "field 'mCarbonEmission'", TextView.class);
    target.mDetailReadType = Utils.findRequiredViewAsType(source, R.id.detail_read_way, "field 'mDetailReadType'", TextView.class);
    target.mDetailReadValue = Utils.findRequiredViewAsType(source, R.id.detail_read_value, "field 'mDetailReadValue'", TextView.class);
    target.mDetailLastBalance = Utils.findRequiredViewAsType(source, R.id.detail_pre_balance, "field 'mDetailLastBalance'", TextView.class);
    target.mDetailCurrBalace = Utils.findRequiredViewAsType(source, R.id.detail_curr_balance, "field 'mDetailCurrBalace'", TextView.class);
    // Each field gets the view of the id written on its own line, whatever the field's name
    // suggests; when changing the layout, keep ids and fields paired exactly as listed here.
    target.mDetailNextRead = Utils.findRequiredViewAsType(source, R.id.detail_last_pay_date, "field 'mDetailNextRead'", TextView.class);
    target.mDetailLastPayDate = Utils.findRequiredViewAsType(source, R.id.detail_next_meter_reading_date, "field 'mDetailLastPayDate'", TextView.class);
    target.mFirstPopluationdate = Utils.findRequiredViewAsType(source, R.id.detail_first_popluation_date, "field 'mFirstPopluationdate'", TextView.class);
    target.btn_to_pay = Utils.findRequiredViewAsType(source, R.id.btn_to_pay, "field 'btn_to_pay'", Button.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.detail_company_tel, "field 'tv_phone'", TextView.class);
    // The checkbox is looked up under the id sfje and typed as CheckBox, so a layout with another
    // widget class under that id fails the type check at bind time.
    target.cb_bxf = Utils.findRequiredViewAsType(source, R.id.sfje, "field 'cb_bxf'", CheckBox.class);
    target.detail_jszq_date = Utils.findRequiredViewAsType(source, R.id.detail_jszq_date, "field 'detail_jszq_date'", TextView.class);
    target.kz_date = Utils.findRequiredViewAsType(source, R.id.detail_kz_date, "field 'kz_date'", TextView.class);
  }

  /**
   * CallSuper makes any subclass that overrides unbind call this version, so the fields here still
   * get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the field can be cleared first, which marks this binding as finished
    // before the activity's fields are nulled.
    MicroBillDetailActivity target = this.target;
    // A second call finds the target already null and throws IllegalStateException instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field means the activity no longer holds its views; any activity code
    // that reads these fields after unbind gets null.
    target.mTopBar = null;
    target.company_tv = null;
    target.account_num = null;
    target.account_name = null;
    target.account_address = null;
    target.mDetailMoney = null;
    target.mDetailTotalMoney = null;
    target.mOldReading = null;
    target.midleMoney = null;
    target.mLayoutConsumption = null;
    target.mLayoutFirst = null;
    target.mLayoutSecond = null;
    target.mLayoutThree = null;
    target.mFirstLadder = null;
    target.mLayoutShoucikaizhang = null;
    target.mFirstLadderConsumption = null;
    target.mFirstLadderMoney = null;
    target.mSecondLadder = null;
    target.mSecondLadderConsumption = null;
    target.mSecondLadderMoney = null;
    target.mThreeLadder = null;
    target.mThreeLadderConsumption = null;
    target.mThreeLadderMoney = null;
    target.mCarbonLayout = null;
    target.mCarbonEmission = null;
    target.mDetailReadType = null;
    target.mDetailReadValue = null;
    target.mDetailLastBalance = null;
    target.mDetailCurrBalace = null;
    target.mDetailNextRead = null;
    target.mDetailLastPayDate = null;
    target.mFirstPopluationdate = null;
    target.btn_to_pay = null;
    target.tv_phone = null;
    target.cb_bxf = null;
    target.detail_jszq_date = null;
    target.kz_date = null;
  }
}
