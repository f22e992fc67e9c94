/*
 * Connects ApplyJMMultipleActivity's annotated fields to views: the constructor looks up each id
 * in source and assigns the typed view to the matching field, and unbind clears them.
 * Utils.findRequiredViewAsType throws when a view is missing or has the wrong type, so an
 * unsuitable layout fails at bind time.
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

public class ApplyJMMultipleActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, and its being null marks that bindings were cleared.
   */
  private ApplyJMMultipleActivity target;

  @UiThread
  public ApplyJMMultipleActivity_ViewBinding(ApplyJMMultipleActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.mCheckBoxOne = Utils.findRequiredViewAsType(source, R.id.checkBoxOne, "field 'mCheckBoxOne'", CheckBox.class);
    target.mCheckBoxTwo = Utils.findRequiredViewAsType(source, R.id.checkBoxTwo, "field 'mCheckBoxTwo'", CheckBox.class);
    target.mCheckBoxThree = Utils.findRequiredViewAsType(source, R.id.checkBoxThree, "field 'mCheckBoxThree'", CheckBox.class);
    target.mCheckBoxFore = Utils.findRequiredViewAsType(source, R.id.checkBoxFore, "field 'mCheckBoxFore'", CheckBox.class);
    target.mCheckBoxFive = Utils.findRequiredViewAsType(source, R.id.checkBoxFive, "field 'mCheckBoxFive'", CheckBox.class);
    target.mLayout_Check = Utils.findRequiredViewAsType(source, R.id.layout_check, "field 'mLayout_Check'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyJMMultipleActivity target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCheckBoxOne = null;
    target.mCheckBoxTwo = null;
    target.mCheckBoxThree = null;
    target.mCheckBoxFore = null;
    target.mCheckBoxFive = null;
    target.mLayout_Check = null;
  }
}
