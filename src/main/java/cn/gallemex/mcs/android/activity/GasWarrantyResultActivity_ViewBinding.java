/*
 * Links GasWarrantyResultActivity to its title bar. The constructor sets mTopBar from the layout
 * and fails if the view is missing. unbind sets the field back to null and throws if it is called
 * a second time.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class GasWarrantyResultActivity_ViewBinding implements Unbinder {
  private GasWarrantyResultActivity target;

  @UiThread
  public GasWarrantyResultActivity_ViewBinding(GasWarrantyResultActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GasWarrantyResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
