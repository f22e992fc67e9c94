/*
 * Wires the views of ShopAddressActivity. The constructor finds the title bar and the list by id
 * in source and stores them in the activity's fields, and unbind clears them again.
 * findRequiredViewAsType throws when a view is missing or has another type.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopAddressActivity_ViewBinding implements Unbinder {
  private ShopAddressActivity target;

  @UiThread
  public ShopAddressActivity_ViewBinding(ShopAddressActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.address_topbar, "field 'topbar'", TitleBarView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopAddressActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.listView = null;
  }
}
