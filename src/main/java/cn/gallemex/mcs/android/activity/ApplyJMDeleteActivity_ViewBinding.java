/*
 * Connects each view field of ApplyJMDeleteActivity to its view in the inflated layout by id, and
 * clears those fields again on unbind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ApplyJMDeleteActivity_ViewBinding implements Unbinder {
  private ApplyJMDeleteActivity target;

  @UiThread
  public ApplyJMDeleteActivity_ViewBinding(ApplyJMDeleteActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mCheckBoxOne = Utils.findRequiredViewAsType(source, R.id.cb_meter_check_one, "field 'mCheckBoxOne'", CheckBox.class);
    target.mCheckBoxTwo = Utils.findRequiredViewAsType(source, R.id.cb_meter_check_two, "field 'mCheckBoxTwo'", CheckBox.class);
    target.mCheckBoxThree = Utils.findRequiredViewAsType(source, R.id.cb_meter_check_three, "field 'mCheckBoxThree'", CheckBox.class);
    target.mCheckBoxFore = Utils.findRequiredViewAsType(source, R.id.cb_meter_check_fore, "field 'mCheckBoxFore'", CheckBox.class);
    target.mLayout_Check = Utils.findRequiredViewAsType(source, R.id.layout_Check, "field 'mLayout_Check'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyJMDeleteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCheckBoxOne = null;
    target.mCheckBoxTwo = null;
    target.mCheckBoxThree = null;
    target.mCheckBoxFore = null;
    target.mLayout_Check = null;
  }
}
