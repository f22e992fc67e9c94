/*
 * Attaches the transfer activity's title bar, five progress check boxes and the layout that holds
 * them to views under a source view, and detaches them on unbind. The constructor must run before
 * the activity uses those fields. unbind can succeed only once, because it nulls its stored
 * activity and a later call finds it gone and throws.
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

public class ApplyJMTransferActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as already cleared.
   */
  private ApplyJMTransferActivity activity;

  @UiThread
  public ApplyJMTransferActivity_ViewBinding(ApplyJMTransferActivity activity, View source) {
    this.activity = activity;
    // Each required lookup throws straight away if the id is missing or the view has a different
    // class, and the quoted field name is used in that error.
    activity.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'",
        TitleBarView.class);
    activity.mCheckBoxOne = Utils.findRequiredViewAsType(source, R.id.checkBoxOne, "field 'mCheckBoxOne'",
        CheckBox.class);
    activity.mCheckBoxTwo = Utils.findRequiredViewAsType(source, R.id.checkBoxTwo, "field 'mCheckBoxTwo'",
        CheckBox.class);
    activity.mCheckBoxThree = Utils.findRequiredViewAsType(source, R.id.checkBoxThree, "field 'mCheckBoxThree'",
        CheckBox.class);
    activity.mCheckBoxFore = Utils.findRequiredViewAsType(source, R.id.checkBoxFore, "field 'mCheckBoxFore'",
        CheckBox.class);
    activity.mCheckBoxFive = Utils.findRequiredViewAsType(source, R.id.checkBoxFive, "field 'mCheckBoxFive'",
        CheckBox.class);
    activity.mLayout_Check = Utils.findRequiredViewAsType(source, R.id.layout_checkstate, "field 'mLayout_Check'",
        LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    ApplyJMTransferActivity activity = this.activity;
    // Guards against a double unbind, which would otherwise pass unnoticed.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the view fields so the guard above catches any repeated call.
    this.activity = null;
    activity.mTitleBar = null;
    activity.mCheckBoxOne = null;
    activity.mCheckBoxTwo = null;
    activity.mCheckBoxThree = null;
    activity.mCheckBoxFore = null;
    activity.mCheckBoxFive = null;
    activity.mLayout_Check = null;
  }
}
