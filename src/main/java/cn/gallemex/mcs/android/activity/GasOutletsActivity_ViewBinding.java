/*
 * Fills GasOutletsActivity's four bound view fields. The constructor looks up each view in source
 * by ID and casts it to the field's type, and unbind clears all four fields.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;
import cn.gallemex.mcs.android.view.XListView;

public class GasOutletsActivity_ViewBinding implements Unbinder {
  private GasOutletsActivity activity;

  @UiThread
  public GasOutletsActivity_ViewBinding(GasOutletsActivity activity, View source) {
    this.activity = activity;

    // Utils.findRequiredViewAsType throws, naming the field, when the layout lacks the ID, so a
    // missing view fails at bind time rather than on first use.
    activity.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TitleBarView.class);
    activity.listView = Utils.findRequiredViewAsType(source, R.id.new_message_lsv, "field 'listView'", XListView.class);
    activity.layout_process = Utils.findRequiredViewAsType(source, R.id.layout_process, "field 'layout_process'", LinearLayout.class);
    activity.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.service_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasOutletsActivity activity = this.activity;
    // The activity reference is cleared on the first unbind, so a second call throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // The view fields are nulled so the activity no longer holds the views.
    activity.mTopBar = null;
    activity.listView = null;
    activity.layout_process = null;
    activity.mRadioGroup = null;
  }
}
