/*
 * Looks up the order-detail views by id in the inflated layout, assigns them to
 * ShopOrderDetailsActivity's package-private fields, and sets them all back to null on unbind.
 * Every lookup is required, so a missing id throws during binding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TitleBarView;

public class ShopOrderDetailsActivity_ViewBinding implements Unbinder {
  private ShopOrderDetailsActivity target;

  @UiThread
  public ShopOrderDetailsActivity_ViewBinding(ShopOrderDetailsActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", TitleBarView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", MyListView.class);
    target.totleMoney_tv = Utils.findRequiredViewAsType(source, R.id.totleMoneyTv, "field 'totleMoney_tv'", TextView.class);
    target.canclebtn = Utils.findRequiredViewAsType(source, R.id.cancle_btn, "field 'canclebtn'", Button.class);
    target.layout_pay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layout_pay'", LinearLayout.class);
    // payDivider is declared as a plain View, so it is fetched without a type cast check.
    target.payDivider = Utils.findRequiredView(source, R.id.v, "field 'payDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopOrderDetailsActivity target = this.target;
    // Guards against double unbinding. Clearing target first makes any later call fail
    // immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mListView = null;
    target.totleMoney_tv = null;
    target.canclebtn = null;
    target.layout_pay = null;
    target.payDivider = null;
  }
}
