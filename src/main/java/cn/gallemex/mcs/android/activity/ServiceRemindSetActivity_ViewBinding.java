/*
 * Fills ServiceRemindSetActivity's top bar and seven toggle fields from a root view, and clears
 * them again in unbind(). Each lookup is required, so a missing view or a view of the wrong type
 * fails at bind time with the quoted field name in the message.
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

public class ServiceRemindSetActivity_ViewBinding implements Unbinder {
  private ServiceRemindSetActivity target;

  @UiThread
  public ServiceRemindSetActivity_ViewBinding(ServiceRemindSetActivity target, View source) {
    // Stored so that unbind() can find the activity and can detect a repeated call.
    this.target = target;

    // The field description string is used only for the error when this id is absent or is not a
    // TopBarView.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBarView.class);
    target.mTogReadTimeRemind = Utils.findRequiredViewAsType(source, R.id.tog_read_time_remind, "field 'mTogReadTimeRemind'", ToggleButton.class);
    target.mTogPaymentTimeRemind = Utils.findRequiredViewAsType(source, R.id.tog_payment_time_remind, "field 'mTogPaymentTimeRemind'", ToggleButton.class);
    target.mTogStopGasNews = Utils.findRequiredViewAsType(source, R.id.tog_stop_gas_news, "field 'mTogStopGasNews'", ToggleButton.class);
    target.mTogGasReplace = Utils.findRequiredViewAsType(source, R.id.tog_gas_replace, "field 'mTogGasReplace'", ToggleButton.class);
    target.mTogSecutiry = Utils.findRequiredViewAsType(source, R.id.tog_secutiry, "field 'mTogSecutiry'", ToggleButton.class);
    target.mTogConverientInfo = Utils.findRequiredViewAsType(source, R.id.tog_converient_info, "field 'mTogConverientInfo'", ToggleButton.class);
    target.mTogSmallKnowledge = Utils.findRequiredViewAsType(source, R.id.tog_small_knowledge, "field 'mTogSmallKnowledge'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceRemindSetActivity target = this.target;
    // Only the first unbind() passes. Later calls see null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the repeated-call check holds even before the fields are reset.
    this.target = null;

    // Dropping each view reference stops the activity from holding the view tree after unbinding.
    target.mTopBar = null;
    target.mTogReadTimeRemind = null;
    target.mTogPaymentTimeRemind = null;
    target.mTogStopGasNews = null;
    target.mTogGasReplace = null;
    target.mTogSecutiry = null;
    target.mTogConverientInfo = null;
    target.mTogSmallKnowledge = null;
  }
}
