/*
 * Binds top_bar to VoucherResultActivity's mTopBar when ButterKnife.bind runs in onCreate, and
 * unbind clears it. findRequiredViewAsType throws if the layout lacks that id or the view is not a
 * TitleBarView, and a second unbind throws IllegalStateException.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class VoucherResultActivity_ViewBinding implements Unbinder {
  private VoucherResultActivity target;

  @UiThread
  public VoucherResultActivity_ViewBinding(VoucherResultActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoucherResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
