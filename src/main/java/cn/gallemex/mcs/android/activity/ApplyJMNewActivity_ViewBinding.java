/*
 * Attaches an activity's title bar, five step check boxes and check-state layout to views found
 * under a source view, and detaches them again. The constructor does all lookups up front. unbind
 * reverses it exactly once: a second call finds the stored activity already null and throws.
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

public class ApplyJMNewActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; null here means the bindings were
   * already released.
   */
  private ApplyJMNewActivity activity;

  @UiThread
  public ApplyJMNewActivity_ViewBinding(ApplyJMNewActivity activity, View source) {
    this.activity = activity;
    // Each lookup throws at once if the id is absent or the view is not of the given class, naming
    // the quoted field, so a layout mismatch shows at bind time rather than later.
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
    ApplyJMNewActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields is what makes a repeated unbind hit the check above
    // instead of silently re-nulling.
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
