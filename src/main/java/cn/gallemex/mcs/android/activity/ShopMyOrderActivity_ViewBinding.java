/*
 * Binds the order-list screen's title bar, radio group and list view from the inflated layout into
 * fields of ShopMyOrderActivity, and clears them again on unbind.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopMyOrderActivity_ViewBinding implements Unbinder {
  private ShopMyOrderActivity target;

  @UiThread
  public ShopMyOrderActivity_ViewBinding(ShopMyOrderActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TitleBarView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.myOrderListView, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopMyOrderActivity target = this.target;
    // A second unbind call throws, because the target reference was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mRadioGroup = null;
    target.mListView = null;
  }
}
