/*
 * Wires the views of ShopBusActivity. The constructor finds the top bar, cart list, money and
 * count labels and pay button by id in source, and stores each in the matching field of the
 * activity. unbind sets the same five fields back to null. findRequiredViewAsType throws when an
 * id is missing or the view has another type, naming the quoted field in its message.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.TopBarView;

public class ShopBusActivity_ViewBinding implements Unbinder {
  private ShopBusActivity target;

  @UiThread
  public ShopBusActivity_ViewBinding(ShopBusActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBarView.class);
    target.buslist = Utils.findRequiredViewAsType(source, R.id.buslist, "field 'buslist'", ListView.class);
    target.mTotleMoney = Utils.findRequiredViewAsType(source, R.id.totle_money, "field 'mTotleMoney'", TextView.class);
    target.mTotleNum = Utils.findRequiredViewAsType(source, R.id.totle_num, "field 'mTotleNum'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'mPayBtn'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopBusActivity target = this.target;
    // Only one unbind is allowed: the first one clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.buslist = null;
    target.mTotleMoney = null;
    target.mTotleNum = null;
    target.mPayBtn = null;
  }
}
