/*
 * Connects a PayMethodSelectActivity to its views for ButterKnife. The constructor looks up each
 * view by resource ID under the given root and stores it in the matching activity field. unbind()
 * later clears those fields. The two calls must come in that order, and unbind() can run only
 * once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class PayMethodSelectActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(); null afterwards marks the binding as released.
   */
  private PayMethodSelectActivity target;

  @UiThread
  public PayMethodSelectActivity_ViewBinding(PayMethodSelectActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing ID or a view of another class makes binding fail; the
    // quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_cost, "field 'mTitleBar'", TitleBarView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount_pay, "field 'mTvAmount'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // The two layout rows are kept as plain Views, with no cast.
    target.mLayoutWx = Utils.findRequiredView(source, R.id.layout_wx, "field 'mLayoutWx'");
    target.mLayoutDcep = Utils.findRequiredView(source, R.id.layout_dcep_wallet, "field 'mLayoutDcep'");
    target.mCbWx = Utils.findRequiredViewAsType(source, R.id.cb_wx, "field 'mCbWx'", CheckBox.class);
    target.mCbDcep = Utils.findRequiredViewAsType(source, R.id.cb_dcep, "field 'mCbDcep'", CheckBox.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm_pay2, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayMethodSelectActivity target = this.target;
    // Unbinding twice throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvAmount = null;
    target.mTvTitle = null;
    target.mLayoutWx = null;
    target.mLayoutDcep = null;
    target.mCbWx = null;
    target.mCbDcep = null;
    target.mBtnConfirm = null;
  }
}
