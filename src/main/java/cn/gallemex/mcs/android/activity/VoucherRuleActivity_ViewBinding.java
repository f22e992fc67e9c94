/*
 * Binds VoucherRuleActivity's title bar, checkbox and accept button from its layout when
 * ButterKnife.bind runs in onCreate, and unbind sets those three fields back to null. A second
 * unbind throws IllegalStateException.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class VoucherRuleActivity_ViewBinding implements Unbinder {
  private VoucherRuleActivity target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is missing or its view has
   * another type, so innitView, which runs right after binding, never sees these fields as null.
   */
  @UiThread
  public VoucherRuleActivity_ViewBinding(VoucherRuleActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.rule_title_bar, "field 'mTopBar'", TitleBarView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherRuleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mCheckbox = null;
    target.mBtn = null;
  }
}
