/*
 * Assigns OnLinePayActivity's four check box fields and two text view fields from views found by
 * id under the given root, and clears them again on unbind. findRequiredViewAsType fails when a
 * view is missing or has the wrong type, and names the field in its message.
 */
package cn.gallemex.mcs.android.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;

public class OnLinePayActivity_ViewBinding implements Unbinder {
  private OnLinePayActivity target;

  @UiThread
  public OnLinePayActivity_ViewBinding(OnLinePayActivity target, View source) {
    this.target = target;

    target.mSelect_YL = Utils.findRequiredViewAsType(source, R.id.SelectYL, "field 'mSelect_YL'", CheckBox.class);
    target.mSelect_ZFB = Utils.findRequiredViewAsType(source, R.id.SelectZFB, "field 'mSelect_ZFB'", CheckBox.class);
    target.mSelect_WX = Utils.findRequiredViewAsType(source, R.id.SelectWX, "field 'mSelect_WX'", CheckBox.class);
    target.mSelect_LND = Utils.findRequiredViewAsType(source, R.id.SelectLND, "field 'mSelect_LND'", CheckBox.class);
    target.mPay_Name = Utils.findRequiredViewAsType(source, R.id.Pay_Name, "field 'mPay_Name'", TextView.class);
    target.mPay_Account = Utils.findRequiredViewAsType(source, R.id.Pay_Account, "field 'mPay_Account'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnLinePayActivity target = this.target;
    // Unbinding works once: the target reference is cleared first, so any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelect_YL = null;
    target.mSelect_ZFB = null;
    target.mSelect_WX = null;
    target.mSelect_LND = null;
    target.mPay_Name = null;
    target.mPay_Account = null;
  }
}
