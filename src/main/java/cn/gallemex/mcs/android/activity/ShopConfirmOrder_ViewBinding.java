/*
 * Looks up each required view of the order-confirmation screen in a source view and stores it in
 * the matching field of a ShopConfirmOrder, then clears those fields again on unbind. The
 * constructor must run before the target reads its view fields, and unbind may run only once per
 * binding.
 */
package cn.gallemex.mcs.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.view.CommonScrollView;
import cn.gallemex.mcs.android.view.MyListView;
import cn.gallemex.mcs.android.view.TopBarView;

public class ShopConfirmOrder_ViewBinding implements Unbinder {
  /**
   * Holds the bound screen until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private ShopConfirmOrder target;

  @UiThread
  public ShopConfirmOrder_ViewBinding(ShopConfirmOrder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name only feeds that error message. The lookups don't depend on each other, so their order
    // doesn't matter.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.confirm_topbar, "field 'mTopBar'", TopBarView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mTell = Utils.findRequiredViewAsType(source, R.id.tell, "field 'mTell'", TextView.class);
    target.mSendAddress = Utils.findRequiredViewAsType(source, R.id.send_address, "field 'mSendAddress'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", MyListView.class);
    target.mSelectTime = Utils.findRequiredViewAsType(source, R.id.select_time, "field 'mSelectTime'", TextView.class);
    target.mTotleMoney = Utils.findRequiredViewAsType(source, R.id.confirm_totle_money, "field 'mTotleMoney'", TextView.class);
    target.mPayBtn = Utils.findRequiredViewAsType(source, R.id.confirm_pay_btn, "field 'mPayBtn'", Button.class);
    target.mTvInvoice = Utils.findRequiredViewAsType(source, R.id.r_invoice, "field 'mTvInvoice'", TextView.class);
    target.im_select = Utils.findRequiredViewAsType(source, R.id.im_select, "field 'im_select'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CommonScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopConfirmOrder target = this.target;
    // A second call finds target already null and fails here rather than silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the screen's references to its views so they can go with the
    // layout. The activity must not read these fields after this point.
    target.mTopBar = null;
    target.mName = null;
    target.mTell = null;
    target.mSendAddress = null;
    target.mListView = null;
    target.mSelectTime = null;
    target.mTotleMoney = null;
    target.mPayBtn = null;
    target.mTvInvoice = null;
    target.im_select = null;
    target.scrollView = null;
  }
}
