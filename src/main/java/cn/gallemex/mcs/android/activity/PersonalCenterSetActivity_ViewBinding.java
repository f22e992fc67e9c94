/*
 * Connects a PersonalCenterSetActivity to its top bar and six toggle buttons for ButterKnife. The
 * constructor fills the activity fields from views found under the root. unbind() nulls those
 * fields and the binding's own reference, and may run only once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TopBarView;

public class PersonalCenterSetActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), after which the binding holds no activity.
   */
  private PersonalCenterSetActivity target;

  @UiThread
  public PersonalCenterSetActivity_ViewBinding(PersonalCenterSetActivity target, View source) {
    this.target = target;

    // Each view is required and must be of the given class, or binding fails with the field named
    // in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar_set, "field 'mTopBar'", TopBarView.class);
    target.mTogMyReadTime = Utils.findRequiredViewAsType(source, R.id.tog_my_readtime, "field 'mTogMyReadTime'", ToggleButton.class);
    target.mTogGasBill = Utils.findRequiredViewAsType(source, R.id.tog_gas_bill, "field 'mTogGasBill'", ToggleButton.class);
    target.mTogPayMentTime = Utils.findRequiredViewAsType(source, R.id.tog_paymet_time, "field 'mTogPayMentTime'", ToggleButton.class);
    target.mTogGasLadder = Utils.findRequiredViewAsType(source, R.id.tog_gas_ladder, "field 'mTogGasLadder'", ToggleButton.class);
    target.mTogLpg = Utils.findRequiredViewAsType(source, R.id.tog_lpg, "field 'mTogLpg'", ToggleButton.class);
    target.mTogWeixiu = Utils.findRequiredViewAsType(source, R.id.tog_weixiu, "field 'mTogWeixiu'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalCenterSetActivity target = this.target;
    // Calling unbind() a second time throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven fields are cleared so the activity no longer holds its views.
    target.mTopBar = null;
    target.mTogMyReadTime = null;
    target.mTogGasBill = null;
    target.mTogPayMentTime = null;
    target.mTogGasLadder = null;
    target.mTogLpg = null;
    target.mTogWeixiu = null;
  }
}
