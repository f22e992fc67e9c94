/*
 * Binds BillingActivity's annotated view fields to views in an inflated layout and clears them
 * again. The constructor looks up each id in source, checks its type and writes it straight into
 * the activity's fields, which is why those fields are not private. unbind nulls the same fields
 * and drops the target, so a binder can be unbound once. Binding has to come after setContentView,
 * as BillingActivity's onCreate does before it reads mFirstLadder.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.pager.MyViewPager;
import cn.gallemex.mcs.android.view.TitleBarView;

/**
 * Implements Unbinder, so the object returned when the activity is bound is this binder, and its
 * unbind clears exactly the fields set in the constructor.
 */
public class BillingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private BillingActivity target;

  /**
   * Must run on the UI thread. Each lookup uses findRequiredViewAsType, which throws an exception
   * naming the quoted field when the id is absent from source or the view is not of the given
   * class. A layout missing any one of these ids stops binding at that field.
   */
  @UiThread
  public BillingActivity_ViewBinding(BillingActivity target, View source) {
    this.target = target;

    // The id-to-field pairs mirror the @BindView annotations in BillingActivity; adding, renaming
    // or retyping a bound field there must be matched here, including the description string used
    // in the error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTopBar'", TitleBarView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.mypager, "field 'pager'", MyViewPager.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
    target.mDetailMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_money, "field 'mDetailMoney'", TextView.class);
    target.mDetailTotalMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_totalmoney, "field 'mDetailTotalMoney'", TextView.class);
    target.mOldReading = Utils.findRequiredViewAsType(source, R.id.layout_detail_oldread, "field 'mOldReading'", TextView.class);
    target.midleMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_midlemoney_, "field 'midleMoney'", TextView.class);
    target.layout_billing = Utils.findRequiredViewAsType(source, R.id.layout_billing, "field 'layout_billing'", LinearLayout.class);
    target.layout_nobilling = Utils.findRequiredViewAsType(source, R.id.layout_nobilling, "field 'layout_nobilling'", LinearLayout.class);
    target.mLayoutConsumption = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumption, "field 'mLayoutConsumption'", LinearLayout.class);
    target.mLayoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_detail_householdsfirst, "field 'mLayoutFirst'", LinearLayout.class);
    target.mLayoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_detail_householdssecond, "field 'mLayoutSecond'", LinearLayout.class);
    target.mLayoutThree = Utils.findRequiredViewAsType(source, R.id.layout_detail_householdsthree, "field 'mLayoutThree'", LinearLayout.class);
    target.mFirstLadder = Utils.findRequiredViewAsType(source, R.id.layout_detail_fixedgasmeter_ladder, "field 'mFirstLadder'", TextView.class);
    target.mLayoutShoucikaizhang = Utils.findRequiredViewAsType(source, R.id.rl_shoucikaizhang, "field 'mLayoutShoucikaizhang'", RelativeLayout.class);
    target.mFirstLadderConsumption = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumption_one, "field 'mFirstLadderConsumption'", TextView.class);
    target.mFirstLadderMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumptionmoney_one, "field 'mFirstLadderMoney'", TextView.class);
    target.mSecondLadder = Utils.findRequiredViewAsType(source, R.id.layout_detail_buyvalueincita_, "field 'mSecondLadder'", TextView.class);
    target.mSecondLadderConsumption = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumption_two, "field 'mSecondLadderConsumption'", TextView.class);
    target.mSecondLadderMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumptionmoney_two, "field 'mSecondLadderMoney'", TextView.class);
    target.mThreeLadder = Utils.findRequiredViewAsType(source, R.id.layout_detail_numberofbikes_, "field 'mThreeLadder'", TextView.class);
    target.mThreeLadderConsumption = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumption_three, "field 'mThreeLadderConsumption'", TextView.class);
    target.mThreeLadderMoney = Utils.findRequiredViewAsType(source, R.id.layout_detail_bike_consumptionmoney_three, "field 'mThreeLadderMoney'", TextView.class);
    target.mCarbonLayout = Utils.findRequiredViewAsType(source, R.id.carbon_reduction_explain_rl, "field 'mCarbonLayout'", RelativeLayout.class);
    target.mCarbonEmission = Utils.findRequiredViewAsType(source, R.id.layout_carbon_emission, "field 'mCarbonEmission'", TextView.class);
    target.mDetailReadType = Utils.findRequiredViewAsType(source, R.id.layout_detail_category, "field 'mDetailReadType'", TextView.class);
    target.mDetailReadValue = Utils.findRequiredViewAsType(source, R.id.layout_detail_last_read, "field 'mDetailReadValue'", TextView.class);
    target.mDetailLastBalance = Utils.findRequiredViewAsType(source, R.id.layout_detail_giveamount_last_, "field 'mDetailLastBalance'", TextView.class);
    target.mDetailCurrBalace = Utils.findRequiredViewAsType(source, R.id.layout_detail_houseravings_results_, "field 'mDetailCurrBalace'", TextView.class);
    target.mDetailNextRead = Utils.findRequiredViewAsType(source, R.id.layout_detail_next_read, "field 'mDetailNextRead'", TextView.class);
    target.mDetailLastPayDate = Utils.findRequiredViewAsType(source, R.id.layout_detail_pay_date, "field 'mDetailLastPayDate'", TextView.class);
    target.mFirstPopluationdate = Utils.findRequiredViewAsType(source, R.id.layout_detail_first_populationdate, "field 'mFirstPopluationdate'", TextView.class);
    // Last binding; the order of these assignments has no effect other than which missing id is
    // reported first.
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
  }

  /**
   * Marked CallSuper, so any subclass overriding unbind must call this version and keep the fields
   * cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    BillingActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so after this call the binder keeps no reference to the activity.
    this.target = null;

    // Nulling each field lets the views be collected while the activity object lives on; any code
    // in BillingActivity that reads these fields after unbind gets null.
    target.mTopBar = null;
    target.pager = null;
    target.group = null;
    target.mDetailMoney = null;
    target.mDetailTotalMoney = null;
    target.mOldReading = null;
    target.midleMoney = null;
    target.layout_billing = null;
    target.layout_nobilling = null;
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
    target.tv_phone = null;
  }
}
