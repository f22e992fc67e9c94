/*
 * Looks up the five views that QueryHistoryDatileActivity declares with @BindView inside the given
 * root view and assigns them to the activity's fields; unbind clears them again. ButterKnife.bind
 * in onCreate creates this binding, so the fields are usable only after that call.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class QueryHistoryDatileActivity_ViewBinding implements Unbinder {
  private QueryHistoryDatileActivity target;

  @UiThread
  public QueryHistoryDatileActivity_ViewBinding(QueryHistoryDatileActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TitleBarView.class);
    // Each lookup throws an exception naming the field if its id is absent from the layout or
    // belongs to a view of another type.
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tv_account'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.layout_parent, "field 'viewGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local so the field can be cleared before the views are nulled; a second
    // unbind finds target null and throws.
    QueryHistoryDatileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tv_account = null;
    target.tv_address = null;
    target.tv_name = null;
    target.viewGroup = null;
  }
}
