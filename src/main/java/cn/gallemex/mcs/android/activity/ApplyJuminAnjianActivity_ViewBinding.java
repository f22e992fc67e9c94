/*
 * Connects the request screen's head bar, top bar and three input fields to views under a source
 * view. It also routes taps on the apply button to onClickApply, and unbind later undoes all of
 * this. The constructor binds everything at once, and unbind clears the fields and the button
 * listener. A second unbind throws because the stored activity is already null.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.HeadBarView;
import cn.gallemex.mcs.android.view.TopBarView;

public class ApplyJuminAnjianActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are released.
   */
  private ApplyJuminAnjianActivity activity;

  /**
   * Keeps the apply button so unbind can remove the click listener set on it.
   */
  private View applyView;

  @UiThread
  public ApplyJuminAnjianActivity_ViewBinding(final ApplyJuminAnjianActivity activity,
      View source) {
    this.activity = activity;
    // Throws immediately, naming the quoted field, if the layout lacks the id or the view is of
    // another class.
    activity.mHeadBar = Utils.findRequiredViewAsType(source, R.id.mHeadBar, "field 'mHeadBar'",
        HeadBarView.class);
    activity.mTopBar = Utils.findRequiredViewAsType(source, R.id.mTopBar, "field 'mTopBar'",
        TopBarView.class);
    activity.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'",
        EditText.class);
    activity.et_contactMobile = Utils.findRequiredViewAsType(source, R.id.et_contactMobile, "field 'et_contactMobile'",
        EditText.class);
    activity.et_remarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'et_remarks'",
        EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickApply'");
    applyView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap does not call onClickApply, and so submit, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClickApply(v);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    ApplyJuminAnjianActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first makes any later unbind fail the check above.
    this.activity = null;
    activity.mHeadBar = null;
    activity.mTopBar = null;
    activity.et_contact = null;
    activity.et_contactMobile = null;
    activity.et_remarks = null;

    // The listener captures the activity, so removing it lets the button drop its reference to the
    // activity once bindings are cleared.
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
