/*
 * Binds RealNameMsgActivity's title bar and four text views by id in the constructor, and sets
 * them back to null in unbind, which may run only once.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class RealNameMsgActivity_ViewBinding implements Unbinder {
  private RealNameMsgActivity target;

  @UiThread
  public RealNameMsgActivity_ViewBinding(RealNameMsgActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topbar'", TitleBarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.real_name, "field 'tv_name'", TextView.class);
    target.tv_garden = Utils.findRequiredViewAsType(source, R.id.garden, "field 'tv_garden'", TextView.class);
    target.tv_idtype = Utils.findRequiredViewAsType(source, R.id.id_type, "field 'tv_idtype'", TextView.class);
    target.tv_idNumber = Utils.findRequiredViewAsType(source, R.id.id_number, "field 'tv_idNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameMsgActivity target = this.target;
    // A second unbind throws rather than clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tv_name = null;
    target.tv_garden = null;
    target.tv_idtype = null;
    target.tv_idNumber = null;
  }
}
